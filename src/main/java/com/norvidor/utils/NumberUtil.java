/*
 * Parses numbers leniently and formats them as text. Each parser trims its input and returns zero
 * when the value is null, blank or not a number, since the catch also covers the trim on null.
 */
package com.norvidor.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 数字解析与格式化。解析失败（null、空串、非数字）时返回 0
 */
public class NumberUtil {

	public static int parseInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long parseLong(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return 0L;
		}
	}

	public static float parseFloat(String value) {
		try {
			return Float.parseFloat(value.trim());
		} catch (Exception e) {
			return 0f;
		}
	}

	public static double parseDouble(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return 0d;
		}
	}

	/**
	 * 保留两位小数，如 "10.5" → "10.50"
	 */
	public static String onFormatDouble(String value) {
		// DecimalFormat rounds half-even by default, so the last kept digit follows that rule.
		// Unparsable input formats as "0.00".
		return new DecimalFormat("0.00").format(parseDouble(value));
	}

	/**
	 * 除以 divisor 后保留两位小数，如 ("1050", 100) → "10.50"（分转元）
	 */
	public static String onFormatDouble(String value, int divisor) {
		if (divisor == 0) {
			return onFormatDouble(value);
		}
		return new DecimalFormat("0.00").format(parseDouble(value) / divisor);
	}

	/**
	 * 最多保留 scale 位小数，整数不带小数点，如 (10.5, 2) → "10.5"，(10.0, 2) → "10"
	 */
	public static String format2Integer(double value, int scale) {
		// Building from String.valueOf keeps the decimal as printed. NaN or infinity makes
		// BigDecimal throw NumberFormatException.
		BigDecimal decimal = new BigDecimal(String.valueOf(value)).setScale(scale, BigDecimal.ROUND_HALF_UP);
		decimal = decimal.stripTrailingZeros();
		// stripTrailingZeros can leave a negative scale: 100.0 becomes 1E+2, and setScale(0) turns
		// it back into plain 100.
		if (decimal.scale() < 0) {
			decimal = decimal.setScale(0);
		}
		return decimal.toPlainString();
	}
}
