/*
 * String helpers: an emptiness test that also treats the literal text null as empty, and
 * conversion of full-width characters to half-width.
 */
package com.norvidor.utils;

/**
 * 文本工具类
 */
public class TextUtil {

	/**
	 * 判断字符串是否为空：null、全为空白或服务端返回的 "null" 都算空
	 */
	public static boolean isEmpty(CharSequence str) {
		if (str == null) {
			return true;
		}
		String value = str.toString().trim();
		// The test is case-insensitive and runs after trim, so " NULL " counts as empty too.
		return value.length() == 0 || "null".equalsIgnoreCase(value);
	}

	/**
	 * 全角转半角（全角空格 12288 转为 32，其余全角字符减 65248），避免 TextView 排版参差不齐
	 */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
}
