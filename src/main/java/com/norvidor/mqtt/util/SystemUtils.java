package com.norvidor.mqtt.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Process checks for the push receivers.
 */
public class SystemUtils {

	/**
	 * True when a running process has the given name, which for the app's main process is its
	 * package name.
	 */
	public static boolean isAppAlive(Context context, String packageName) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
		if (processInfos == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (packageName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}
}
