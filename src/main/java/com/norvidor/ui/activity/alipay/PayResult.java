package com.norvidor.ui.activity.alipay;

import android.text.TextUtils;

/**
 * Reads the string that PayTask.pay returns, laid out as
 * resultStatus={9000};memo={...};result={...}. resultStatus "9000" is success, "8000" pending.
 * total_fee is taken from the order string inside result (total_fee="0.01" or total_fee=0.01).
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String total_fee;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
		if (result != null) {
			int start = result.indexOf("total_fee=");
			if (start >= 0) {
				start += "total_fee=".length();
				int end = result.indexOf('&', start);
				total_fee = (end < 0 ? result.substring(start) : result.substring(start, end)).replace("\"", "");
			}
		}
	}

	/**
	 * The value of key={value}; it ends at the first "};" after it, or at the last "}".
	 */
	private static String getValue(String raw, String key) {
		String prefix = key + "={";
		int start = raw.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = raw.indexOf("};", start);
		if (end < 0) {
			end = raw.lastIndexOf('}');
		}
		return end < start ? null : raw.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getTotal_fee() {
		return total_fee;
	}
}
