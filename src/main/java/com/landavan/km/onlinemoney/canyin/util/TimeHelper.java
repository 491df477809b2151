/*
 * Converts between millisecond timestamps and date-time text with SimpleDateFormat, using
 * Locale.CHINA and the device's default time zone. The current-time getters format
 * System.currentTimeMillis() through GetFromLong. GetTimeFromDataTime goes the other way and turns
 * server text back into milliseconds.
 */
package com.landavan.km.onlinemoney.canyin.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式转换。
 */
public class TimeHelper {

	/** 当前时间按 format 格式化。 */
	public static String getDateTime(String format) {
		return GetFromLong(System.currentTimeMillis(), format);
	}

	/** 当前时间，yyyy-MM-dd HH:mm:ss。 */
	public static String getDate() {
		return getDateTime("yyyy-MM-dd HH:mm:ss");
	}

	public static String getCurrentYear() {
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	}

	/** 日历选的日期统一成 yyyy-MM-dd（如 2024-1-5 得 2024-01-05）。 */
	public static String getCompareTime(String date) {
		try {
			// The loose pattern yyyy-M-d also accepts two-digit months and days, so input that is
			// already padded comes back unchanged. Null or unparseable input is returned as given
			// through the catch.
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(
					new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(date));
		} catch (Exception e) {
			return date;
		}
	}

	/** 服务器时间（yyyy-MM-dd HH:mm:ss，可带 T 或 /Date(毫秒)/）转毫秒；不能解析时为 0。 */
	public static long GetTimeFromDataTime(String dateTime) {
		if (dateTime == null) {
			return 0;
		}
		String s = dateTime.trim();
		if (s.startsWith("/Date(")) {
			// Keeps only digits and signs, then cuts at the first sign after the first character.
			// For example, "/Date(1000+0800)/" becomes "1000+0800" and then "1000", so the offset
			// is dropped while a leading minus survives.
			return Long.parseLong(s.replaceAll("[^0-9+-]", "").replaceAll("(.)[+-].*", "$1"));
		}
		s = s.replace('T', ' ');
		String[] formats = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
		for (String format : formats) {
			try {
				// The patterns run from longest to shortest because parse reads only a prefix. A
				// value with seconds and a trailing fraction still matches the first pattern. A
				// date-only value fails the first two and matches the last.
				Date date = new SimpleDateFormat(format, Locale.CHINA).parse(s);
				return date.getTime();
			} catch (ParseException e) {
				// 换下一种格式
			}
		}
		return 0;
	}

	public static String GetFromLong(long time, String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date(time));
	}
}
