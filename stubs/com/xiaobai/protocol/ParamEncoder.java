// Stand-in for the xiaobai protocol library's ParamEncoder (com.xiaobai.protocol): encodes a
// request's JSON before it is posted. The encoding is reversible and self-describing, so the
// server can read it back with decode:
//   "<version>:<key>:" + Base64( UTF-8 bytes of the text, each XORed with the key's bytes in turn )
package com.xiaobai.protocol;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class ParamEncoder {

	private final int version;

	private final String key;

	/**
	 * @param version the encoding's version (written in front of the result)
	 * @param key     the key the text is mixed with; must not be empty or contain ':'
	 */
	public ParamEncoder(int version, String key) {
		this.version = version;
		this.key = key;
	}

	public String encode(String text) {
		byte[] data = xor(text.getBytes(StandardCharsets.UTF_8), key);
		return version + ":" + key + ":" + Base64.getEncoder().encodeToString(data);
	}

	/** Reads back what encode wrote. */
	public static String decode(String encoded) {
		int first = encoded.indexOf(':');
		int second = encoded.indexOf(':', first + 1);
		if (first <= 0 || second <= first + 1) {
			throw new IllegalArgumentException("not an encoded parameter");
		}
		String key = encoded.substring(first + 1, second);
		byte[] data = Base64.getDecoder().decode(encoded.substring(second + 1).trim());
		return new String(xor(data, key), StandardCharsets.UTF_8);
	}

	private static byte[] xor(byte[] data, String key) {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ k[i % k.length]);
		}
		return out;
	}
}
