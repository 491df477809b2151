/*
 * Turns Gregorian dates into calendar-cell labels: day counts come from java.util.Calendar, lunar
 * day or month names from ICU's ChineseCalendar, and stem-branch and zodiac names from cycle
 * arithmetic on the year number. getLunarDate also overwrites the public leapMonth field, so read
 * it only right after a call for the year you want.
 */
package com.landavan.km.util;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 日期计算；实例另给日历格子用的农历文字（按 ICU 的农历计算）。
 */
public class DateUtils {

	private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
	private static final String[] TENS = {"初", "十", "廿", "三"};
	private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
	private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
	private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
	private static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";

	/** 最近一次 getLunarDate 所在农历年的闰月（1-12），没有闰月为 0 */
	public int leapMonth = 0;

	/**
	 * 某年某月（1-12）的天数，如 2024 年 2 月为 29。
	 */
	public static int getDaysInMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields. The month is zero-based and lenient here, so
		// month 13 of 2024 rolls over to January 2025 and gives 31.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 公历日期（月份 1-12，0 和 13 顺延到上一年、下一年）的农历文字：农历初一为月名（如 "正月"、"闰四月"），
	 * 其余为日名（如 "初八"、"廿三"）。
	 */
	public String getLunarDate(int year, int month, int day, boolean isDay) {
		GregorianCalendar solar = new GregorianCalendar(year, month - 1, day);
		ChineseCalendar lunar = new ChineseCalendar(solar.getTime());
		// ICU months are zero-based, so MONTH 0 becomes lunarMonth 1 and indexes MONTHS[0].
		int lunarMonth = lunar.get(ChineseCalendar.MONTH) + 1;
		int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		boolean leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
		leapMonth = findLeapMonth(lunar);
		if (lunarDay == 1) {
			return (leap ? "闰" : "") + MONTHS[lunarMonth - 1] + "月";
		}
		// Days 10 and 20 need their own names because the general rule below would give
		// TENS[1]+DIGITS[9] "十十" and TENS[2]+DIGITS[9] "廿十".
		if (lunarDay == 10) {
			return "初十";
		}
		if (lunarDay == 20) {
			return "二十";
		}
		if (lunarDay == 30) {
			return "三十";
		}
		// The prefix comes from the tens digit and the digit from (day-1)%10: day 8 gives
		// TENS[0]+DIGITS[7] "初八", and day 23 gives TENS[2]+DIGITS[2] "廿三".
		return TENS[lunarDay / 10] + DIGITS[(lunarDay - 1) % 10];
	}

	/** 农历年的闰月（1-12），没有为 0 */
	private static int findLeapMonth(ChineseCalendar date) {
		// Works on a clone so the caller's calendar keeps its date, then moves to day 1 of the
		// first, non-leap month of the same lunar year.
		ChineseCalendar c = (ChineseCalendar) date.clone();
		int lunarYear = c.get(ChineseCalendar.EXTENDED_YEAR);
		c.set(ChineseCalendar.MONTH, 0);
		c.set(ChineseCalendar.IS_LEAP_MONTH, 0);
		c.set(ChineseCalendar.DAY_OF_MONTH, 1);
		// A lunar year has at most 13 months, so 13 steps cover it, and the loop also stops once
		// adding a month leaves the year. ICU gives a leap month the same MONTH as the month
		// before it, with IS_LEAP_MONTH set, so a leap month after the fourth returns 4.
		for (int i = 0; i < 13 && c.get(ChineseCalendar.EXTENDED_YEAR) == lunarYear; i++) {
			if (c.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
				return c.get(ChineseCalendar.MONTH) + 1;
			}
			c.add(ChineseCalendar.MONTH, 1);
		}
		return 0;
	}

	/** 年的干支，如 2024 为 "甲辰" */
	public String getLunarYear(int year) {
		// The double modulo keeps n in 0..59 even for years below 4; 1984 gives n = 0, stem 甲 and
		// branch 子.
		int n = ((year - 4) % 60 + 60) % 60;
		return "" + STEMS.charAt(n % 10) + BRANCHES.charAt(n % 12);
	}

	/** 年的生肖，如 2024 为 "龙" */
	public String getFestival(int year) {
		// Uses the same offset on a 12-year cycle: 2025 gives 2021 % 12 = 5, the sixth animal, 蛇.
		return String.valueOf(ANIMALS.charAt(((year - 4) % 12 + 12) % 12));
	}
}
