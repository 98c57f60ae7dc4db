/*
 * Turns millisecond timestamps into text: fixed patterns, relative phrases, or chat-style labels.
 * Every path ends in formatTime, which builds a new SimpleDateFormat per call with the China
 * locale and the default time zone. formatTimeStamp accepts strings in seconds or milliseconds and
 * tells them apart by length. The relative and chat methods compare against the current clock, so
 * the same input gives different text over time.
 */
package com.norvidor.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具类。参数为毫秒时间戳（服务端返回秒，调用方补 "000"）
 */
public class TimeUtil {

	/**
	 * MINUTE is long because of the 1000L factor, and HOUR and DAY inherit that, so 30 * DAY (2
	 * 592 000 000) does not overflow int arithmetic.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	public static String formatTime(long millis, String pattern) {
		// SimpleDateFormat keeps mutable state, so creating one per call means no formatter is
		// shared between threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String formatTime(long millis) {
		return formatTime(millis, "yyyy-MM-dd HH:mm:ss");
	}

	/** 精确到分钟：yyyy-MM-dd HH:mm */
	public static String formatTimeMin(long millis) {
		return formatTime(millis, "yyyy-MM-dd HH:mm");
	}

	/** 下拉刷新的上次刷新时间：MM-dd HH:mm */
	public static String formatRefreshDateTime(long millis) {
		return formatTime(millis, "MM-dd HH:mm");
	}

	/**
	 * 格式化字符串形式的时间戳（秒；13 位时按毫秒），为空或不是数字时返回 ""
	 */
	public static String formatTimeStamp(String timeStamp, String pattern) {
		if (TextUtil.isEmpty(timeStamp)) {
			return "";
		}
		String value = timeStamp.trim();
		long time = NumberUtil.parseLong(value);
		// A result of 0 is accepted only when the text is exactly "0"; any other text that parses
		// to 0 returns "".
		if (time == 0 && !"0".equals(value)) {
			return "";
		}
		// Fewer than 13 digits is read as seconds: "1500000000" (10 digits) becomes 1500000000000
		// ms, while a 13-digit value is used as it is.
		if (value.length() < 13) {
			time = time * 1000;
		}
		return formatTime(time, pattern);
	}

	/**
	 * 秒数转为 mm:ss，超过一小时为 HH:mm:ss
	 */
	public static String secToTime(int seconds) {
		if (seconds <= 0) {
			return "00:00";
		}
		int hour = seconds / 3600;
		// Example: 3725 s gives hour 3725 / 3600 = 1, minute 125 / 60 = 2, second 5, so
		// "01:02:05"; 125 s has hour 0 and gives "02:05".
		int minute = seconds % 3600 / 60;
		int second = seconds % 60;
		if (hour > 0) {
			return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
		}
		return String.format(Locale.CHINA, "%02d:%02d", minute, second);
	}

	/**
	 * 相对时间：刚刚、x分钟前、x小时前、x天前，超过 30 天显示日期 yyyy-MM-dd
	 */
	public static String getTimeDifferences2(long millis) {
		// A future millis gives a negative diff, which is below MINUTE and so reads as "just now".
		long diff = System.currentTimeMillis() - millis;
		if (diff < MINUTE) {
			return "刚刚";
		}
		if (diff < HOUR) {
			// Integer division floors: 119 999 ms gives 1 minute, and 23.9 hours gives 23 hours.
			return diff / MINUTE + "分钟前";
		}
		if (diff < DAY) {
			return diff / HOUR + "小时前";
		}
		if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		return formatTime(millis, "yyyy-MM-dd");
	}

	/**
	 * 聊天时间。type 1（聊天页）：今天 HH:mm、昨天 HH:mm、今年 MM-dd HH:mm、更早 yyyy-MM-dd HH:mm；
	 * type 0（会话列表）：今天 HH:mm、昨天、今年 MM-dd、更早 yyyy-MM-dd
	 */
	public static String getChatTimeDifference(long millis, int type) {
		Calendar now = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(millis);

		// The clone keeps the current date; zeroing the time fields gives local midnight today,
		// and anything at or after it is shown with the time only.
		Calendar todayStart = (Calendar) now.clone();
		todayStart.set(Calendar.HOUR_OF_DAY, 0);
		todayStart.set(Calendar.MINUTE, 0);
		todayStart.set(Calendar.SECOND, 0);
		todayStart.set(Calendar.MILLISECOND, 0);
		long today = todayStart.getTimeInMillis();

		// Any type other than 1 gets the list format, not only 0.
		boolean withTime = type == 1;
		if (millis >= today) {
			return formatTime(millis, "HH:mm");
		}
		// Anything in the 24 hours before today's midnight counts as yesterday.
		if (millis >= today - DAY) {
			return withTime ? "昨天 " + formatTime(millis, "HH:mm") : "昨天";
		}
		// Reached only for times earlier than yesterday; timestamps in the same calendar year drop
		// the year.
		if (time.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			return formatTime(millis, withTime ? "MM-dd HH:mm" : "MM-dd");
		}
		return formatTime(millis, withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd");
	}
}
