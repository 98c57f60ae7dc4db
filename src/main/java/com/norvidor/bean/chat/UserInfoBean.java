/*
 * Keeps the id, nickname and avatar path of a chat partner as plain strings, with no defaults, so
 * each may be null until set.
 */
package com.norvidor.bean.chat;

import java.io.Serializable;

/**
 * 聊天对方的资料。
 */
public class UserInfoBean implements Serializable {
	private String user_id;
	private String nickname;
	private String user_thumb;	// 头像路径

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUser_thumb() {
		return user_thumb;
	}

	public void setUser_thumb(String user_thumb) {
		this.user_thumb = user_thumb;
	}
}
