/*
 * Holds a follow list as a List of nested AttentionExpertItemBean entries, each with a user id,
 * name, avatar path and signature. The same class covers followed experts, friends and followers,
 * so nothing in an entry records which list it came from.
 */
package com.norvidor.bean.my;

import java.io.Serializable;
import java.util.List;

/**
 * 我关注的专家、好友或关注我的人（getfollowlist）。
 */
public class AttentionExpertBean implements Serializable {
	private List<AttentionExpertItemBean> follow;

	public List<AttentionExpertItemBean> getFollow() {
		return follow;
	}

	public void setFollow(List<AttentionExpertItemBean> follow) {
		this.follow = follow;
	}

	/**
	 * 关注列表的一个用户
	 */
	public static class AttentionExpertItemBean implements Serializable {
		private String user_id;
		private String user_name;
		private String user_thumb;	// 头像路径
		/**
		 * Free text that may be null or empty when a user has not set one.
		 */
		private String signature;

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

		public String getSignature() {
			return signature;
		}

		public void setSignature(String signature) {
			this.signature = signature;
		}
	}
}
