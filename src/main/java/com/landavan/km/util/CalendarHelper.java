/*
 * Calendar helpers for laying out a month: a Gregorian leap-year test, the number of days in a
 * month, and the weekday of a month's first day. The last two results are also kept in instance
 * fields, so each call overwrites the previous value.
 */
package com.landavan.km.util;

import java.util.Calendar;

public class CalendarHelper {
	private int weekday;
	private int monthDays;

	public CalendarHelper(){
		monthDays = 0;
		weekday = 0;
	}

	public boolean isLeapYear(int iYear) { 
		// Century years are leap only when divisible by 400 (2000 yes, 1900 no); other years are
		// leap when divisible by 4 (2024 yes).
		boolean bai = iYear % 100 == 0;
		return ( bai && (iYear % 400 == 0) ) || (!bai && (iYear % 4 == 0) );
	}

	public int getMonthDays(boolean isLeapYear,int month) {
		switch (month) {
			case 1:
			case 3:
			case 5: 
			case 7:
			case 8:
			case 10: 
			case 12:{
				monthDays = 31;
				break;
			} 
			case 4:
			case 6:
			case 9:
			case 11:{
				monthDays = 30;
				break;
			}
			case 2: {
                monthDays = isLeapYear ? 29 : 28;
				break;
			}
			// A month outside 1..12 changes nothing and returns the previous monthDays, which is 0
			// on a new instance.
			default: {
				break;
			}
		}
		return monthDays;
	}

	public int getFirstWeekday(int year, int month) {
		Calendar firstCal = Calendar.getInstance();
		firstCal.set(year,month-1,1);
		// Calendar months are 0-based, hence month-1, and DAY_OF_WEEK runs from 1 for Sunday to 7,
		// so the result is 0 for Sunday through 6 for Saturday.
		weekday = firstCal.get(Calendar.DAY_OF_WEEK)-1;
		return weekday;
	}



}
