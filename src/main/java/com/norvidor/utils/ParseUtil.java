/*
 * Wraps fastjson's JSON calls so that any exception from parsing becomes a logged error and a null
 * result. Callers must therefore null-check every parse result, since null stands both for bad
 * input and for a parse failure.
 */
package com.norvidor.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * JSON 解析工具类（fastjson）。解析失败时记录日志并返回 null
 */
public class ParseUtil {

	private static final String TAG = "ParseUtil";

	public static <T> T parseObject(String text, Class<T> clazz) {
		try {
			// Any exception type is caught, not only JSON syntax errors, so mapping failures such
			// as a type mismatch also end in null.
			return JSON.parseObject(text, clazz);
		} catch (Exception e) {
			Log.e(TAG, "parseObject " + clazz.getSimpleName() + " error: " + e.getMessage());
			return null;
		}
	}

	public static <T> List<T> parseArray(String text, Class<T> clazz) {
		try {
			return JSON.parseArray(text, clazz);
		} catch (Exception e) {
			Log.e(TAG, "parseArray " + clazz.getSimpleName() + " error: " + e.getMessage());
			return null;
		}
	}

	public static JSONObject parseJSONObject(String text) {
		try {
			return JSON.parseObject(text);
		} catch (Exception e) {
			Log.e(TAG, "parseJSONObject error: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Unlike the three parse methods, nothing is caught here, so a serialization exception reaches
	 * the caller.
	 */
	public static String toJSONString(Object object) {
		return JSON.toJSONString(object);
	}
}
