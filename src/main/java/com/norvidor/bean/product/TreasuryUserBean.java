/*
 * Owner profile for a treasury page: an avatar available in several sizes, a nickname and a
 * signature.
 */
package com.norvidor.bean.product;

import com.norvidor.bean.user.ImageThumbBean;

import java.io.Serializable;

/**
 * 藏宝阁主人的资料。
 */
public class TreasuryUserBean implements Serializable {
	/**
	 * Unlike OrderUserInfoBean, where user_thumb is a path string, this user_thumb is an
	 * ImageThumbBean, so pick a size, for example with getM().
	 */
	private ImageThumbBean user_thumb;
	private String nickname;
	private String signature;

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

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
