/*
 * Looks up resources by name through a context stored once by init. Every getter dereferences
 * sContext, so calling one before init throws NullPointerException.
 */
package com.norvidor.utils;

import android.content.Context;

/**
 * 按名称查找资源；使用前先调用 init(Context)
 */
public class Res {

	private static Context sContext;

	public static void init(Context context) {
		// Keeping the application context means no Activity is held in this static field.
		sContext = context.getApplicationContext();
	}

	public static int getDrawableID(String name) {
		return ResourceUtil.getDrawableName(sContext, name);
	}

	public static String[] getArrayString(String name) {
		int id = sContext.getResources().getIdentifier(name, "array", sContext.getPackageName());
		// getIdentifier returns 0 for an unknown name, and getStringArray(0) then throws
		// Resources.NotFoundException.
		return sContext.getResources().getStringArray(id);
	}
}
