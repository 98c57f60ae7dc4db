/*
 * Content of a campaign page: a title, an image, the page address to open, and a nested
 * ShareCouponBean with the title, text, image and link used when the page is shared.
 */
package com.norvidor.bean.user;

import java.io.Serializable;

/**
 * 活动(红包)页：标题、图片、网页地址和分享内容
 */
public class ActivityBean implements Serializable {
	private String title;
	private String img;
	private String url;
	private ShareCouponBean share;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public ShareCouponBean getShare() {
		return share;
	}

	public void setShare(ShareCouponBean share) {
		this.share = share;
	}
}
