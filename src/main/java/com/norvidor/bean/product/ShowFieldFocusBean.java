/*
 * One banner image of the show field, held as a single image path string.
 */
package com.norvidor.bean.product;

import java.io.Serializable;

/**
 * 展示场的轮播图。
 */
public class ShowFieldFocusBean implements Serializable {
	private String ad_img;	// 图片路径

	public String getAd_img() {
		return ad_img;
	}

	public void setAd_img(String ad_img) {
		this.ad_img = ad_img;
	}
}
