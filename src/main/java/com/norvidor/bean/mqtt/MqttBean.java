/*
 * Describes one pushed message. Only chat pushes fill msg, so msg is null for other values of type
 * and has to be checked before it is read. content is kept apart from msg, so a notification can
 * show text without a chat payload.
 */
package com.norvidor.bean.mqtt;

import com.norvidor.bean.chat.MessageBean;

import java.io.Serializable;

/**
 * 推送来的一条消息。type 决定怎么处理，to 是接收对象的 id，聊天消息带 msg。
 */
public class MqttBean implements Serializable {
	private String type;
	private String to;
	private String content;	// 通知栏显示的文字
	private MessageBean msg;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public MessageBean getMsg() {
		return msg;
	}

	public void setMsg(MessageBean msg) {
		this.msg = msg;
	}
}
