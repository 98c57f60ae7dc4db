/*
 * Stand-in for the Xiaomi push client SDK, which no registry serves: a received push message
 * (content and the topic, alias or user account it was sent to).
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
	private final String content;
	private final String topic;
	private final String alias;
	private final String userAccount;

	public MiPushMessage(String content, String topic, String alias, String userAccount) {
		this.content = content;
		this.topic = topic;
		this.alias = alias;
		this.userAccount = userAccount;
	}

	public String getContent() {
		return content;
	}

	public String getTopic() {
		return topic;
	}

	public String getAlias() {
		return alias;
	}

	public String getUserAccount() {
		return userAccount;
	}

	@Override
	public String toString() {
		return "MiPushMessage{content=" + content + ", topic=" + topic + ", alias=" + alias
				+ ", userAccount=" + userAccount + "}";
	}
}
