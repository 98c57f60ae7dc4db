/*
 * Sends messages to android.util.Log at debug, info or error level, using the tag "norvidor" when
 * no tag is given. Each message goes through String.valueOf, so null is logged as "null".
 */
package com.norvidor.utils;

/**
 * 日志工具类，包装 android.util.Log；只传一个参数时使用默认 TAG
 */
public class Log {

	public static final String TAG = "norvidor";

	/** android.util.Log 单条日志的长度上限，showLog 按此分段输出 */
	private static final int MAX_LENGTH = 3000;

	public static void d(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, Object msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		android.util.Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, Object msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, Object msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, Object msg, Throwable tr) {
		android.util.Log.e(tag, String.valueOf(msg), tr);
	}

	/**
	 * 输出长日志（如接口返回的 JSON），超长时分段打印
	 */
	public static void showLog(String tag, String msg) {
		String text = String.valueOf(msg);
		if (text.length() <= MAX_LENGTH) {
			android.util.Log.i(tag, text);
			return;
		}
		// The text is split into fixed slices. A 7000-character text prints as 0–3000, 3000–6000
		// and 6000–7000, three info lines in order.
		for (int start = 0; start < text.length(); start += MAX_LENGTH) {
			int end = Math.min(start + MAX_LENGTH, text.length());
			android.util.Log.i(tag, text.substring(start, end));
		}
	}
}
