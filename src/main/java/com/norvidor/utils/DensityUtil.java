/*
 * Converts dp values to pixels by passing them to ResourceUtil.dp2px.
 */
package com.norvidor.utils;

import android.content.Context;

/**
 * 尺寸转换，转给 {@link ResourceUtil}
 */
public class DensityUtil {

	public static int dip2px(Context context, int dp) {
		return ResourceUtil.dp2px(context, dp);
	}
}
