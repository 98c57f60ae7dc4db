/*
 * Checks by fully qualified class name whether a service appears in the ActivityManager's
 * running-service list, returning false whenever the manager or the list is unavailable.
 */
package com.norvidor.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 服务状态检查
 */
public class ServiceChecker {

	/**
	 * 指定的服务是否正在运行
	 */
	public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		// Integer.MAX_VALUE lifts the cap on the list size, so no running service is dropped
		// before matching. On newer platform releases this call only reports the caller's own
		// services.
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : services) {
			// Matching uses the full class name, so a class with the same simple name in another
			// package does not count.
			if (serviceClass.getName().equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
