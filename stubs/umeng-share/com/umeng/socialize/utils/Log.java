/*
 * Stand-in for the Umeng share SDK, which no registry serves: its log switch and error log.
 */
package com.umeng.socialize.utils;

public class Log {
	public static boolean LOG = false;

	public static void e(String msg) {
		if (LOG) {
			android.util.Log.e("umengsocial", String.valueOf(msg));
		}
	}
}
