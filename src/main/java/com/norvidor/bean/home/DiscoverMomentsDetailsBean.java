/*
 * Bundles the data for a user's card: whether the viewer follows that user, a list of their recent
 * collection items, and a nested profile. The profile holds the avatar as an ImageThumbBean, plus
 * the nickname, phone number, signature and two coded flags, the real-name check and the user
 * type. Every flag is a string code, so callers compare text, not numbers.
 */
package com.norvidor.bean.home;

import com.norvidor.bean.product.TreasuryItemDetailsBean;
import com.norvidor.bean.user.ImageThumbBean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户名片（getfriendsuserinfo）：是否已关注、最近的藏品和用户资料。
 */
public class DiscoverMomentsDetailsBean implements Serializable {
	private String is_follow;	// 0 未关注 1 已关注
	/**
	 * The list may hold more than three items; cutting it to three, and handling a null or shorter
	 * list, is left to the code that displays it.
	 */
	private List<TreasuryItemDetailsBean> photo;	// 最近的藏品，显示前三张
	private DiscoverMomentsDetailsInfoBean userinfo;

	public String getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}

	public List<TreasuryItemDetailsBean> getPhoto() {
		return photo;
	}

	public void setPhoto(List<TreasuryItemDetailsBean> photo) {
		this.photo = photo;
	}

	public DiscoverMomentsDetailsInfoBean getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(DiscoverMomentsDetailsInfoBean userinfo) {
		this.userinfo = userinfo;
	}

	/**
	 * 用户资料
	 */
	public static class DiscoverMomentsDetailsInfoBean implements Serializable {
		/**
		 * An ImageThumbBean rather than the plain path string that the chat and expert beans use
		 * for avatars.
		 */
		private ImageThumbBean user_thumb;
		private String nickname;
		private String cellphone;
		private String signature;
		/**
		 * Test with "1".equals(...), so that null and any other value read as not verified.
		 */
		private String is_realname;	// 1 已实名
		/**
		 * Test with "2".equals(...); any other value, including null, is not an expert.
		 */
		private String user_type;	// 2 专家

		public ImageThumbBean getUser_thumb() {
			return user_thumb;
		}

		public void setUser_thumb(ImageThumbBean user_thumb) {
			this.user_thumb = user_thumb;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getCellphone() {
			return cellphone;
		}

		public void setCellphone(String cellphone) {
			this.cellphone = cellphone;
		}

		public String getSignature() {
			return signature;
		}

		public void setSignature(String signature) {
			this.signature = signature;
		}

		public String getIs_realname() {
			return is_realname;
		}

		public void setIs_realname(String is_realname) {
			this.is_realname = is_realname;
		}

		public String getUser_type() {
			return user_type;
		}

		public void setUser_type(String user_type) {
			this.user_type = user_type;
		}
	}
}
