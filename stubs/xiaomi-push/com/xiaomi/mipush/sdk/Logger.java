/*
 * Stand-in for the Xiaomi push client SDK, which no registry serves: keeps the logger the app
 * installs; the stand-in's MiPushClient writes its own log lines through it.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
	private static LoggerInterface sLogger;

	public static void setLogger(Context context, LoggerInterface logger) {
		sLogger = logger;
		if (logger != null) {
			logger.setTag("MiPushStandIn");
		}
	}

	static void log(String content) {
		if (sLogger != null) {
			sLogger.log(content);
		}
	}
}
