/*
 * Share content used by several beans: a title, a text, an image and a link. FriendCarryBean and
 * OrderIdBean reuse it for notes that use title and memo.
 */
package com.norvidor.bean.user;

import java.io.Serializable;

/**
 * 分享内容：标题、说明、图片和链接
 */
public class ShareCouponBean implements Serializable {
	private String title;
	private String memo;
	private String img;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
