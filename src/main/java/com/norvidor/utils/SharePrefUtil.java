/*
 * Reads and writes booleans and strings in one private preferences file named by SP_NAME. Each
 * call fetches the file again through getPreferences, and the writes use commit, which writes
 * synchronously and blocks the caller until the disk write finishes.
 */
package com.norvidor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类，所有数据存在同一个文件中
 */
public class SharePrefUtil {

	/**
	 * Changing this name points every caller at an empty file and loses stored values such as the
	 * Userid entry that UserUtils reads.
	 */
	private static final String SP_NAME = "norvidor_config";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		// commit returns a success flag; it is dropped here, so a failed write goes unnoticed by
		// callers.
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}
}
