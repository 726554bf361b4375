/*
 * Each method takes the current date from Calendar.getInstance, moves it to a period boundary, and
 * formats it through format(). Everything uses the default time zone.
 */
package com.veldalor.mobileerp.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期范围工具：各统计周期的起止日期，格式yyyy-MM-dd（如2020-01-01），与接口的日期格式一致。
 * Each end is the last day of its period; the day range ends tomorrow.
 */
public class MyCalendar {

	private static String format(Calendar cal) {
		// A new formatter is built on each call, so no SimpleDateFormat instance, which is not
		// thread-safe, is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	// 今天
	public static String getData() {
		return format(Calendar.getInstance());
	}

	// 明天
	public static String getAfterData() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 1);
		return format(cal);
	}

	// 本周一
	public static String getWeekStart() {
		Calendar cal = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (d+5)%7 is the number of days since
		// Monday. Monday 2 gives 0, Wednesday 4 gives 2 and Sunday 1 gives 6, so weeks run Monday
		// to Sunday whatever the locale.
		int offset = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		cal.add(Calendar.DATE, -offset);
		return format(cal);
	}

	// 本周日
	public static String getWeekEnd() {
		Calendar cal = Calendar.getInstance();
		int offset = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		// Sunday lies six days after Monday. On Wednesday the offset is 2, so this steps forward 4
		// days; on Sunday it steps 0.
		cal.add(Calendar.DATE, 6 - offset);
		return format(cal);
	}

	// 本月第一天
	public static String getStartMonthly() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return format(cal);
	}

	// 本月最后一天
	public static String getEndMonthly() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return format(cal);
	}

	// 本季度第一天
	public static String getStartQuarter() {
		Calendar cal = Calendar.getInstance();
		// The day is set to 1 before the month changes, so a date like 31 cannot roll over into a
		// shorter month. month/3*3 maps May (4) to April (3).
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) / 3 * 3);
		return format(cal);
	}

	// 本季度最后一天
	public static String getEndQuarter() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) / 3 * 3 + 2);
		// The last day is read after moving to the quarter's third month, giving 30 for June and
		// September and 31 for March and December.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return format(cal);
	}

	// 今年第一天
	public static String getStartYear() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_YEAR, 1);
		return format(cal);
	}

	// 今年最后一天
	public static String getEndYear() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MONTH, Calendar.DECEMBER);
		// December always has 31 days, so a fixed day is enough.
		cal.set(Calendar.DAY_OF_MONTH, 31);
		return format(cal);
	}

	// 去年的今天
	public static String getStartBeforeYear() {
		Calendar cal = Calendar.getInstance();
		// Calendar.add pins an invalid result, so 29 February gives 28 February of the previous
		// year.
		cal.add(Calendar.YEAR, -1);
		return format(cal);
	}
}
