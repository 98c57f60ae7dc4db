/*
 * Wraps the text of a single chat message in one memo string.
 */
package com.norvidor.bean.chat;

import java.io.Serializable;

/**
 * 聊天消息内容（文字或系统消息）。
 */
public class MessageMemo implements Serializable {
	private String memo;

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
