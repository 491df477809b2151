/*
 * Converts recursively: values of 10000 or more split into a 万 part and a remainder, and smaller
 * values are read digit by digit.
 */
package com.landavan.km.onlinemoney.canyin.util;

/**
 * 阿拉伯数字转中文数字，如 12 得 "十二"，105 得 "一百零五"。
 */
public class NumberChangeToChinese {

	private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
	private static final String[] UNITS = {"", "十", "百", "千"};

	public String numberToChinese(int number) {
		if (number == 0) {
			return DIGITS[0];
		}
		if (number < 0) {
			return "负" + numberToChinese(-number);
		}
		if (number >= 10000) {
			int high = number / 10000;
			int low = number % 10000;
			String result = numberToChinese(high) + "万";
			if (low == 0) {
				return result;
			}
			// A remainder under 1000 needs a leading 零, and one from 10 to 19 needs an explicit 一,
			// e.g. 10010 gives 一万零一十.
			return result + (low < 1000 ? DIGITS[0] : "") + (low >= 10 && low < 20 ? DIGITS[1] : "") + numberToChinese(low);
		}
		StringBuilder sb = new StringBuilder();
		String s = String.valueOf(number);
		boolean zero = false;
		for (int i = 0; i < s.length(); i++) {
			int d = s.charAt(i) - '0';
			int unit = s.length() - 1 - i;
			if (d == 0) {
				zero = true;
			} else {
				// Zeros are only flagged, then written as one 零 before the next nonzero digit, so
				// 1005 gives 一千零五 and the trailing zero of 110 vanishes.
				if (zero) {
					sb.append(DIGITS[0]);
					zero = false;
				}
				// Only a leading 1 in the tens place drops its digit, so 12 gives 十二 but 1012
				// gives 一千零一十二.
				if (!(d == 1 && unit == 1 && i == 0)) {
					sb.append(DIGITS[d]);
				}
				sb.append(UNITS[unit]);
			}
		}
		return sb.toString();
	}
}
