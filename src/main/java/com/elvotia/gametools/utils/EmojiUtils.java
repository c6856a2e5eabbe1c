/*
 * Reports whether a string contains any code point from a fixed set counted as emoji.
 */
package com.elvotia.gametools.utils;

public class EmojiUtils {

	/**
	 * 是否包含emoji字符
	 * 
	 * @param source
	 * @return
	 */
	public static boolean containsEmoji(String source) {
		if (source == null) {
			return false;
		}
		// Steps by code point rather than by char, so a surrogate pair is tested as one character;
		// e.g. U+1F600 spans two chars and advances i by 2.
		int i = 0;
		while (i < source.length()) {
			int codePoint = source.codePointAt(i);
			if (isEmoji(codePoint)) {
				return true;
			}
			i += Character.charCount(codePoint);
		}
		return false;
	}

	private static boolean isEmoji(int codePoint) {
		// Every code point above U+FFFF counts, so supplementary CJK characters and other
		// non-emoji characters in those planes also return true.
		return codePoint > 0xFFFF // 辅助平面(表情、符号)
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF) // 杂项符号、装饰符号
				|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // 箭头、星形等
				|| (codePoint >= 0x2190 && codePoint <= 0x21FF) // 箭头
				|| (codePoint >= 0x2300 && codePoint <= 0x23FF) // 技术符号(⌚⏰)
				|| codePoint == 0x200D // 连接符
				|| (codePoint >= 0xFE00 && codePoint <= 0xFE0F) // 变体选择符
				|| codePoint == 0x203C || codePoint == 0x2049
				|| codePoint == 0x3030 || codePoint == 0x303D
				|| codePoint == 0x3297 || codePoint == 0x3299
				|| codePoint == 0x00A9 || codePoint == 0x00AE
				|| codePoint == 0x2122;
	}
}
