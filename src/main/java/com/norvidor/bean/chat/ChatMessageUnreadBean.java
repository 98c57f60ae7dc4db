/*
 * Carries a batch of unread chat messages and, in a separate list, the profiles of their senders.
 * Nothing here links an entry of one list to an entry of the other, so matching a message to its
 * sender is left to the code that reads both.
 */
package com.norvidor.bean.chat;

import java.io.Serializable;
import java.util.List;

/**
 * 离线未读聊天消息：消息列表和发消息用户的资料（ChatModel.getChatUnreadMessage）。
 */
public class ChatMessageUnreadBean implements Serializable {
	private List<MsgBean> msg;
	private List<UserInfoBean> user_info;

	public List<MsgBean> getMsg() {
		return msg;
	}

	public void setMsg(List<MsgBean> msg) {
		this.msg = msg;
	}

	public List<UserInfoBean> getUser_info() {
		return user_info;
	}

	public void setUser_info(List<UserInfoBean> user_info) {
		this.user_info = user_info;
	}
}
