/*
 * Stand-in for the Umeng share SDK, which no registry serves: keeps the platform keys the app configures (no platform is reached with them).
 */
package com.umeng.socialize;

public class PlatformConfig {
	static String weixinId;
	static String weixinSecret;
	static String qqZoneId;
	static String qqZoneKey;

	public static void setWeixin(String id, String secret) {
		weixinId = id;
		weixinSecret = secret;
	}

	public static void setQQZone(String id, String key) {
		qqZoneId = id;
		qqZoneKey = key;
	}
}
