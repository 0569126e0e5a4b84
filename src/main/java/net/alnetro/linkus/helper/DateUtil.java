/*
 * Turns epoch-millisecond timestamps into a day-of-month number or text in fixed patterns, each
 * method catching any exception and returning a fallback instead.
 */
package net.alnetro.linkus.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期转换工具类
 * 
 */
public final class DateUtil {
	/** 北京时区 */
	private static TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");

	/** 某个月的第几天的日期 **/
	public static int getDayOfMonth(long createTime) {
		// Stays -1 if the calendar lookup throws; otherwise 1 to 31, read in the timeZone field's
		// zone.
		int dayOfDate = -1;
		try {
			Calendar curCalendar = Calendar.getInstance(timeZone);
			curCalendar.setTime(new Date(createTime));
			dayOfDate = curCalendar.get(Calendar.DAY_OF_MONTH);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dayOfDate;
	}

	/** 格式化精确到秒 **/
	public static String formatDateTime(long createTime) {
		String time_string = "";
		// A new SimpleDateFormat per call avoids sharing that non-thread-safe class across
		// callers; no zone is set on it, so it formats in the default time zone, unlike
		// getDayOfMonth.
		SimpleDateFormat date_format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		try {
			time_string = date_format.format(new Date(createTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time_string;
	}

	/** 格式化精确到秒 **/
	public static String formatTime(long createTime) {
		// Gives only hours, minutes and seconds on a 24-hour clock.
		String time_string = "";
		SimpleDateFormat date_format = new SimpleDateFormat("HH:mm:ss",
				Locale.CHINA);
		try {
			time_string = date_format.format(new Date(createTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time_string;
	}

	/** 格式化到年月日 **/
	public static String formatDate(long createTime) {
		String date_string = "";
		SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		try {
			date_string = date_format.format(new Date(createTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date_string;
	}

}
