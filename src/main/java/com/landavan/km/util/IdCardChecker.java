/*
 * Checks a resident ID number in a fixed order: length, allowed characters, birth date, and then,
 * for 18-digit numbers only, the check character. It returns the first failing error code, or
 * VALID. The number is normalized once in the constructor, and 15-digit numbers get a 19xx birth
 * year and no check character.
 */
package com.landavan.km.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号码校验：长度与字符、出生日期、18 位号码的校验码（GB 11643）。
 * validate() 返回 0 为有效，其它为错误类型。
 */
public class IdCardChecker {

	public static final int VALID = 0;
	/** 长度不是 15 或 18 位 */
	public static final int ERROR_LENGTH = 1;
	/** 含有不允许的字符 */
	public static final int ERROR_FORMAT = 2;
	/** 出生日期不存在或晚于今天 */
	public static final int ERROR_BIRTHDAY = 3;
	/** 第 18 位校验码不符 */
	public static final int ERROR_CHECK_CODE = 4;

	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	private final String number;

	public IdCardChecker(String number) {
		// A null number becomes "" and so fails with ERROR_LENGTH; uppercasing lets a trailing
		// lowercase x pass the [0-9X] pattern.
		this.number = number == null ? "" : number.trim().toUpperCase();
	}

	public int validate() {
		String birthday;
		if (number.length() == 18) {
			if (!number.matches("\\d{17}[0-9X]")) {
				return ERROR_FORMAT;
			}
			birthday = number.substring(6, 14);
		} else if (number.length() == 15) {
			if (!number.matches("\\d{15}")) {
				return ERROR_FORMAT;
			}
			birthday = "19" + number.substring(6, 12);
		} else {
			return ERROR_LENGTH;
		}
		if (!isValidBirthday(birthday)) {
			return ERROR_BIRTHDAY;
		}
		// This runs only after the pattern check, which guarantees that checkCode sees 17 digits.
		if (number.length() == 18 && checkCode(number) != number.charAt(17)) {
			return ERROR_CHECK_CODE;
		}
		return VALID;
	}

	/** 前 17 位加权和模 11 对应的校验码 */
	static char checkCode(String number) {
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (number.charAt(i) - '0') * WEIGHTS[i];
		}
		// Callers must pass at least 17 leading digits. For example, a weighted sum whose
		// remainder mod 11 is 2 maps to 'X', and a remainder of 0 maps to '1'.
		return CHECK_CODES[sum % 11];
	}

	private static boolean isValidBirthday(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects dates that do not exist, such as 19000229, instead of
		// rolling them into March. The year must also be at least 1900 and the date not after now.
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			return Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900 && !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
