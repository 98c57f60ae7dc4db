/*
 * Static helpers that read the display metrics of the given context: pixel width, pixel height and
 * the density scale factor, where 2.0 means one dp is two pixels.
 */
package com.norvidor.widget.composing;

import android.content.Context;

/**
 * 屏幕宽高和密度
 */
public class DeviceUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
