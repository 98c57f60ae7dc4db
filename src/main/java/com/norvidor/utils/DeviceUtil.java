package com.norvidor.utils;

import android.content.Context;

/**
 * 设备信息，转给 {@link Configurators}
 */
public class DeviceUtil {

	/**
	 * 设备号（用作 MQTT 的 client id）
	 */
	public static String getDeviceId(Context context) {
		return Configurators.getDeviceId(context);
	}
}
