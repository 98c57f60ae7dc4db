/*
 * Holds the notice list shown in the message centre, as a List of nested MessageListItemBean
 * entries. Each entry carries its id, a type and a subtype code, read state, the id of the object
 * it concerns, text and creation time, all as strings. Codes are therefore compared as text, and
 * the time is converted from seconds before display.
 */
package com.norvidor.bean.mqtt;

import java.io.Serializable;
import java.util.List;

/**
 * 消息中心的通知列表（getnoticelist）。
 */
public class MessageListBean implements Serializable {
	private List<MessageListItemBean> notice;

	public List<MessageListItemBean> getNotice() {
		return notice;
	}

	public void setNotice(List<MessageListItemBean> notice) {
		this.notice = notice;
	}

	/**
	 * 一条通知
	 */
	public static class MessageListItemBean implements Serializable {
		private String msg_id;
		/**
		 * Read together with obj_id: for "3" the object is an order and for "4" a product.
		 */
		private String msg_type;	// 1 系统 3 订单 4 商品
		private String sub_type;
		/**
		 * Compare as text; null counts as neither "0" nor "1".
		 */
		private String msg_status;	// 0 未读 1 已读
		private String obj_id;
		private String msg_memo;
		/**
		 * Seconds, so "60" means 60000 ms when turned into milliseconds.
		 */
		private String create_time;	// 秒

		public String getMsg_id() {
			return msg_id;
		}

		public void setMsg_id(String msg_id) {
			this.msg_id = msg_id;
		}

		public String getMsg_type() {
			return msg_type;
		}

		public void setMsg_type(String msg_type) {
			this.msg_type = msg_type;
		}

		public String getSub_type() {
			return sub_type;
		}

		public void setSub_type(String sub_type) {
			this.sub_type = sub_type;
		}

		public String getMsg_status() {
			return msg_status;
		}

		public void setMsg_status(String msg_status) {
			this.msg_status = msg_status;
		}

		public String getObj_id() {
			return obj_id;
		}

		public void setObj_id(String obj_id) {
			this.obj_id = obj_id;
		}

		public String getMsg_memo() {
			return msg_memo;
		}

		public void setMsg_memo(String msg_memo) {
			this.msg_memo = msg_memo;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}
	}
}
