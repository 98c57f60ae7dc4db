/*
 * Forwards to Log. error and e make the same error-level call, and logException adds the
 * exception's stack trace.
 */
package com.norvidor.utils;

/**
 * 日志工具类（旧名），全部转给 {@link Log}
 */
public class LogUtils {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void logException(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
