/*
 * Converts between hex text, ASCII text and byte arrays, and compares byte prefixes. hexToBytes
 * uses hexDigitValue to turn each pair of characters into one byte, while toHex and toHexSpaced go
 * the other way with two lowercase digits per byte. normalizeBytes chains bytesToString into
 * hexToBytes, so bytes holding hex characters become their decoded values. The class keeps no
 * state.
 */
package unnamed;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class HexUtils {

	/**
	 * Returns 0–15 for a hex digit in either case and -1 for any other character; callers treat -1
	 * as rejection. For example, 'B' gives 11.
	 */
	public static byte hexDigitValue(char ch) {
		byte digit = -1;
		if ((ch >= '0') && (ch <= '9')) {
			digit = (byte) (ch - '0');
		} else if ((ch >= 'a') && (ch <= 'f')) {
			digit = (byte) (ch - 'a' + 10);
		} else if ((ch >= 'A') && (ch <= 'F')) {
			digit = (byte) (ch - 'A' + 10);
		}
		return digit;
	}
	
	/**
	 * True when the first count elements match. The same reference, including both null, is true
	 * without checking count. A single null, or an array shorter than count, gives false.
	 */
	public static boolean prefixEquals(byte[] a1, byte[] a2, int count) {
		if (a1 == a2) {
			return true;
		}
		if (a1 == null || a2 == null || a1.length < count
				|| a2.length < count) {
			return false;
		}
		for (int i = 0; i < count; i++) {
			if (a1[i] != a2[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns null if the platform lacks US-ASCII, after logging the exception.
	 */
	public static byte[] toAsciiBytes(String str) {
		byte[] result = null;
		try {
			result = str.getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			Log.e("","");
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Each byte is cast to a char and the resulting text is parsed as hex, so the ASCII bytes of
	 * "1A" become {0x1A}. A non-hex byte yields null, and a null array throws in bytesToString.
	 */
	public static byte[] normalizeBytes( byte[] data ) {
		return hexToBytes(bytesToString(data));
		
	}

	// Converts the bytes to characters up to the first space.
	public static String bytesToTrimmedString(byte[] bytes) {
		String value = "";

		if (bytes == null) {
			return value;
		}
		StringBuffer temp = new StringBuffer();
		char[] convertedBytes = new char[bytes.length];

		// The loop stops at the first space and index becomes its position. If no space is found,
		// index ends at the full length and the whole array is converted; an array that starts
		// with a space gives an empty string.
		int index = 0;

		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] != (byte) ' ') {
				index = bytes.length;
				convertedBytes[i] = (char) bytes[i];
			} else {
				index = i;
				break;
			}
		}

		value = temp.append(convertedBytes, 0, index).toString();

		return value;
	}

	/**
	 * Decodes two characters per byte, high nibble first; null or empty input returns null.
	 */
	public static byte[] hexToBytes(String input) {
		byte[] output = null;
		if (input == null || input.equals("")) {
			return output;
		}
		// An odd-length input is padded with a trailing zero digit, so "ABC" decodes as "ABC0",
		// giving {0xAB, 0xC0}.
		if (input.length() % 2 != 0) {
			input += "0";
		}
		output = new byte[input.length() / 2];
		for (int i = 0; i < input.length() / 2; i++) {
			char high = input.charAt(i * 2);
			char low = input.charAt(i * 2 + 1);

			byte hbyte = hexDigitValue(high);
			byte lbyte = hexDigitValue(low);

			// Any non-hex character discards the partial output and returns null rather than a
			// truncated array.
			if (hbyte < 0 || lbyte < 0) {
				output = null;
				break;
			} else {
				// The high digit is shifted into the upper nibble, e.g. '7','F' gives (7<<4)+15 =
				// 127.
				output[i] = (byte) ((hbyte << 4) + lbyte);
			}
		}
		return output;
	}

	public static String bytesToString(byte[] bytes) {
		String value = "";

		StringBuffer temp = new StringBuffer();
		// bytes must be non-null because there is no null guard here. For an empty array, index
		// stays 0 and the result is an empty string.
		char[] convertedBytes = new char[bytes.length];

		int index = 0;

		for (int i = 0; i < bytes.length; i++) {
			index = bytes.length;
			convertedBytes[i] = (char) bytes[i];
		}

		value = temp.append(convertedBytes, 0, index).toString();

		return value;
	}

	public static String toHex(byte[] valueArr) {
		if (valueArr == null || valueArr.length==0) {
			return ("");
		} else {
			StringBuilder strbuild = new StringBuilder();
			String hexString;
			for (byte bits : valueArr) {
				// Masking with 0xFF drops sign extension, so a byte of -1 prints as "ff" rather
				// than "ffffffff". Single digits are left-padded, so 0x0A becomes "0a".
				hexString = Integer.toHexString(bits & 0xFF);
				if (hexString.length() < 2) {
					hexString = "0" + hexString;
				}
				strbuild.append(hexString);
			}
			return (strbuild.toString());
		}
	}

	public static String toHexSpaced(byte[] valueArr) {
		if (null == valueArr || valueArr.length==0) {
			return ("");
		}

		else {
			StringBuilder strbuild = new StringBuilder();
			String hexString;
			for (byte bits : valueArr) {
				hexString = Integer.toHexString(bits & 0xFF);
				if (hexString.length() < 2) {
					hexString = "0" + hexString;
				}
				// Every byte, including the last, is followed by a space, so {0x01, 0x02} yields
				// "01 02 ".
				strbuild.append(hexString).append(" ");
			}
			return (strbuild.toString());
		}
	}
}
