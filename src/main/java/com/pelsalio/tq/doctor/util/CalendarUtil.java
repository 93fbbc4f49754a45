/*
 * Counts the days of a month through a cleared Calendar.
 */
package com.pelsalio.tq.doctor.util;

import java.util.Calendar;

/**
 * 日历相关
 */
public class CalendarUtil {

	/**
	 * 某年某月的天数
	 * 
	 * @param year
	 * @param month
	 *            1-12
	 */
	public static int getMaxDayInMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Day 1 keeps set from rolling into the next month; (2016, 2) gives 29.
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
