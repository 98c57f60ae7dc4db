/*
 * Holds one user found by a user search, with id, name and avatar path as strings. It names the
 * display name user_name, where UserInfoBean calls it nickname.
 */
package com.norvidor.bean.chat;

import java.io.Serializable;

/**
 * 搜索用户（searchuser）的一条结果。
 */
public class UserSerachBean implements Serializable {
	private String user_id;
	private String user_name;
	private String user_thumb;	// 头像路径

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_thumb() {
		return user_thumb;
	}

	public void setUser_thumb(String user_thumb) {
		this.user_thumb = user_thumb;
	}
}
