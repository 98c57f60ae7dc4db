/*
 * Static helpers that write to android.util.Log at verbose, info or error level under one fixed
 * tag.
 */
package com.brivezo.media;

import android.util.Log;

public final class Logger {
	
	private static final String TAG = "TAG";
	
	public static void v(String msg) {
    	Log.v(TAG, msg);
    }
    public static void i(String msg) {
    	Log.i(TAG, msg);
    }
    public static void e(String msg) {
    	Log.e(TAG, msg);
    }
}
