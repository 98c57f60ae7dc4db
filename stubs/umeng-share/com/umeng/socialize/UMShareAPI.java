/*
 * Stand-in for the Umeng share SDK, which no registry serves. get() keeps the application context (DeviceConfig.context); no platform app is ever
 * started, so there is no activity result to hand on.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.utils.DeviceConfig;

public class UMShareAPI {
	private static UMShareAPI instance;

	private UMShareAPI() {
	}

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		if (context != null && DeviceConfig.context == null) {
			DeviceConfig.context = context.getApplicationContext();
		}
		return instance;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
