/*
 * Parses a time string with a given pattern into epoch milliseconds. A null argument or a parse
 * failure gives 0.
 */
package com.calmeria.appname.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

	/**
	 * 按格式把时间字符串转成毫秒时间戳，解析失败返回0
	 * 
	 * @param time   如 "2015-07-22 12:12:01"
	 * @param format 如 "yyyy-MM-dd HH:mm:ss"
	 */
	public static long formatStringToTimeStamp(String time, String format) {
		if (time == null || format == null) {
			return 0;
		}
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
		// parses in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
		try {
			// Only the start of the trimmed text has to match the pattern, because parse stops at
			// the end of what it reads.
			return sdf.parse(time.trim()).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
