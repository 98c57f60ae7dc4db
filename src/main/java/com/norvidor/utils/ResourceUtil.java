/*
 * Stateless helpers that read from the given Context's resources and package manager: unit
 * conversion, resource id lookup by name, and package details. Lookups of the app's own package
 * catch NameNotFoundException and fall back to null, an empty string or 0, so callers get a value
 * instead of an exception.
 */
package com.norvidor.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 资源、尺寸与应用信息工具类
 */
public class ResourceUtil {

	/**
	 * dp 转 px
	 */
	public static int dp2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5f before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 =
		// 5.0, so 5, where a plain cast would give 4.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * dimen 资源转 px
	 */
	public static int dimen2px(Context context, int dimenResId) {
		return context.getResources().getDimensionPixelSize(dimenResId);
	}

	/**
	 * 根据名称取 drawable 的资源 id，找不到时返回 0
	 */
	public static int getDrawableName(Context context, String name) {
		// Res.getDrawableID goes through here, so its 0-on-miss result comes from getIdentifier as
		// well.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * 应用信息（含 meta-data），取不到时返回 null
	 */
	public static ApplicationInfo getApplicationInfo(Context context) {
		try {
			// GET_META_DATA fills the metaData bundle, so callers can read manifest meta-data
			// entries from the result.
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// A missing package and a null versionName both give the empty string, so this never
		// returns null.
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 stands for lookup failure.
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flag 0 asks for no extra sections; only versionName and versionCode are read from
			// the result.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
