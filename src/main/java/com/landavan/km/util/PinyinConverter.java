/*
 * Maps Chinese characters to pinyin initials by encoding each one in GB2312 and finding which
 * letter range its section-position code falls in. ASCII and anything outside every range pass
 * through unchanged. getInstance returns one lazily created shared instance.
 */
package com.landavan.km.util;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母（按 GB2312 一级汉字的拼音顺序区间），用于通讯录按字母分组排序。
 * 非汉字原样保留；不在一级汉字内的汉字得不到字母，原样保留。
 */
public class PinyinConverter {

	/** GB2312 区位码（区*100+位）每个声母区间的起点，一级汉字按拼音排序 */
	private static final int[] SECTION_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
			3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
	private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
			'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

	private static PinyinConverter instance;
	private final Charset gb2312 = Charset.forName("GB2312");

	private PinyinConverter() {
	}

	public static synchronized PinyinConverter getInstance() {
		if (instance == null) {
			instance = new PinyinConverter();
		}
		return instance;
	}

	/**
	 * 每个汉字换成其拼音首字母（小写），其它字符不变；如 "张三" 得 "zs"
	 */
	public String getPinyin(String text) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// ASCII skips the GB2312 lookup, and a 0 from initial() means keep the original
			// character. text must not be null.
			char letter = c < 0x80 ? 0 : initial(c);
			builder.append(letter != 0 ? letter : c);
		}
		return builder.toString();
	}

	private char initial(char c) {
		byte[] bytes = String.valueOf(c).getBytes(gb2312);
		if (bytes.length != 2) {
			return 0;
		}
		// Section and position come from the two bytes: 0xB0, 0xA1 gives 16 * 100 + 1 = 1601,
		// which falls in [1601, 1637) and yields 'a'.
		int code = ((bytes[0] & 0xFF) - 0xA0) * 100 + ((bytes[1] & 0xFF) - 0xA0);
		// SECTION_STARTS has one more entry than LETTERS, so i + 1 stays in bounds. Codes below
		// its first entry or at or past its last entry get 0.
		for (int i = 0; i < LETTERS.length; i++) {
			if (code >= SECTION_STARTS[i] && code < SECTION_STARTS[i + 1]) {
				return LETTERS[i];
			}
		}
		return 0;
	}
}
