/*
 * Both public methods run the same xor pass. That pass leaves the input untouched and returns a
 * new array of equal length, and an empty input yields an empty array.
 */
package com.renveno.game.archive.util;

/**
 * 存档配置文件(config.json)的编解码: 每个字节与密钥循环异或, 编码与解码互逆
 */
public class CodecUtils {
    
    private static final byte[] KEY = {0x67, 0x73, 0x76, 0x2d, 0x63, 0x66, 0x67};
    
    /**
     * 编码
     */
    public static byte[] encode(byte[] data) {
        return xor(data);
    }
    
    /**
     * 解码
     */
    public static byte[] decode(byte[] data) {
        return xor(data);
    }
    
    private static byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The key index wraps around: with the 7-byte key, data byte 7 uses KEY[0] again and
            // byte 8 uses KEY[1].
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }
}
