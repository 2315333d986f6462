/*
 * Formats and parses dates with a new SimpleDateFormat on each call, in the device's default
 * locale and time zone, and gives month lengths via Calendar.
 */
package com.quaralia.androidmobile.core.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	public static String convertDate(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	public static Date convertString2Date(String str, String format) {
		try {
			return new SimpleDateFormat(format).parse(str);
		} catch (ParseException e) {
			// Unparseable text yields null, so callers must check before use.
			return null;
		}
	}

	public static String getCurrentTime() {
		return convertDate(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	// 某年某月的天数
	public static int getDaysOfYM(int year, int month) {
		Calendar c = Calendar.getInstance();
		// Calendar months count from zero, so month 2 becomes index 1 (February), and
		// getActualMaximum then returns 28 or 29.
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	// 列表的最后更新时间
	public static String getListUpdateStr() {
		return convertDate(new Date(), "MM-dd HH:mm");
	}
}
