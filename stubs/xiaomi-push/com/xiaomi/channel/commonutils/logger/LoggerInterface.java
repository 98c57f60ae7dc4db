/*
 * Stand-in for the Xiaomi push client SDK, which no registry serves: the logger interface that
 * the app hands to Logger.setLogger. Only the members the app calls.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
	void setTag(String tag);

	void log(String content);

	void log(String content, Throwable t);
}
