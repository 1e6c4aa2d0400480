/*
 * Date helpers built on SimpleDateFormat and Calendar, using the device's default time zone and
 * locale. Each call creates its own SimpleDateFormat, so the static methods share no formatter
 * state. The format and parse pair reject a null or blank argument with PropertyErrorException
 * before doing any work.
 */
package com.normevo.common.utils;

import com.normevo.common.exception.PropertyErrorException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {
	public static final String DATE_FORMAT = "yyyy-MM-dd";

	public static String dataToString(Date date, String format) throws PropertyErrorException, ParseException {
		if (date == null || StringUtils.isNull(format)) {
			throw new PropertyErrorException("参数错误!");
		}
		return new SimpleDateFormat(format).format(date);
	}

	public static Date stringToDate(String str, String format) throws PropertyErrorException, ParseException {
		if (StringUtils.isNull(str, format)) {
			throw new PropertyErrorException("参数错误!");
		}
		return new SimpleDateFormat(format).parse(str);
	}

	/**
	 * 两个日期相差的天数：date1 - date2
	 */
	public static long getQuot(Date date1, Date date2) {
		// Both dates are cut to local midnight before subtracting, so 23:00 and 01:00 on the
		// previous day differ by 1. Rounding absorbs 23-hour and 25-hour days at daylight-saving
		// changes, where 0.96 or 1.04 becomes 1.
		return Math.round((dayStart(date1) - dayStart(date2)) / (24.0 * 60 * 60 * 1000));
	}

	/**
	 * 今天之前第days天的日期(yyyy-MM-dd)，负数为今天之后
	 */
	public static String getSpecifiedDayBefore(int days) {
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls across month and year ends. days = 1 gives yesterday and days = -2
		// gives the day after tomorrow.
		c.add(Calendar.DATE, -days);
		return new SimpleDateFormat(DATE_FORMAT).format(c.getTime());
	}

	private static long dayStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
