/*
 * Encodes text in the given charset, hashes it with MD5 and renders the 16-byte digest as hex; an
 * unknown charset becomes IllegalArgumentException.
 */
package com.elvotia.gametools.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码加密: 提交给服务器的是密码的MD5摘要 (32位小写十六进制)
 */
public class EncryptUtils {

    public static String encrypt(String text, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte is split into its high and low nibble; masking after the shift drops
                // the sign bits, e.g. byte 0xA3 (-93) gives 'a' then '3'.
                builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
