/*
 * Keeps JSON strings and flags in one private SharedPreferences file. Home and subscribe data sit
 * under fixed keys, while countries and activity switches sit under a prefix joined with a user id
 * or an entry name. Each setter writes with commit, so it blocks until the value is stored.
 */
package com.norvidor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地数据缓存（JSON 字符串存在 SharedPreferences 中）
 */
public class DataCache {

	private static final String CACHE_NAME = "norvidor_data_cache";
	private static final String KEY_HOME_DATA = "home_data";
	private static final String KEY_SUBSCRIBE_DATA = "subscribe_data";
	private static final String KEY_COUNTRY_DATA = "country_data_";
	private static final String KEY_OPEN_ACTIVITY = "open_activity_";

	private static SharedPreferences getCache(Context context) {
		return context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
	}

	/** 首页数据 */
	public static void saveHomeData(Context context, String json) {
		getCache(context).edit().putString(KEY_HOME_DATA, json).commit();
	}

	/** 首页数据，没有缓存时返回 null */
	public static String getHomeData(Context context) {
		return getCache(context).getString(KEY_HOME_DATA, null);
	}

	/** 订阅筛选条件 */
	public static void setSubscribeData(Context context, String body) {
		getCache(context).edit().putString(KEY_SUBSCRIBE_DATA, body).commit();
	}

	/** 订阅筛选条件，没有缓存时返回 null（"" 表示未选任何条件） */
	public static String getSubscribeData(Context context) {
		return getCache(context).getString(KEY_SUBSCRIBE_DATA, null);
	}

	/** 按用户保存登录时选择的国家 */
	public static void setCountryData(Context context, String userId, String json) {
		// The key is the prefix joined with userId, so each user keeps a separate country entry.
		// getCountryData finds it only when SharePrefUtil holds the same "Userid".
		getCache(context).edit().putString(KEY_COUNTRY_DATA + userId, json).commit();
	}

	/** 最近登录用户（SharePrefUtil 中的 "Userid"）选择的国家，没有时返回 null */
	public static String getCountryData(Context context) {
		String userId = SharePrefUtil.getString(context, "Userid", "");
		return getCache(context).getString(KEY_COUNTRY_DATA + userId, null);
	}

	/** 活动入口是否开启（如 "votActivity"） */
	public static void setOpenActivity(Context context, String name, boolean open) {
		getCache(context).edit().putBoolean(KEY_OPEN_ACTIVITY + name, open).commit();
	}

	public static boolean getOpenActivity(Context context, String name) {
		// An entry name that was never saved reads as closed.
		return getCache(context).getBoolean(KEY_OPEN_ACTIVITY + name, false);
	}
}
