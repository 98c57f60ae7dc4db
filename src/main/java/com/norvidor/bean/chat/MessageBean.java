/*
 * Pairs one pushed chat message with the profile of the user who sent it; either part stays null
 * until set.
 */
package com.norvidor.bean.chat;

import java.io.Serializable;

/**
 * 一条推送来的聊天消息（MqttBean.msg）：消息本身和发送者资料。
 */
public class MessageBean implements Serializable {
	private MsgBean msg;
	private UserInfoBean user_info;

	public MsgBean getMsg() {
		return msg;
	}

	public void setMsg(MsgBean msg) {
		this.msg = msg;
	}

	public UserInfoBean getUser_info() {
		return user_info;
	}

	public void setUser_info(UserInfoBean user_info) {
		this.user_info = user_info;
	}
}
