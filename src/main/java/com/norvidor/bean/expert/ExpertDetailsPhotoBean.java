/*
 * Wraps one expert photo as an ImageThumbBean; ExpertDetailsPhotoAdapter clears the cell when img
 * is null.
 */
package com.norvidor.bean.expert;

import com.norvidor.bean.user.ImageThumbBean;

import java.io.Serializable;

/**
 * 专家详情里的一张照片。
 */
public class ExpertDetailsPhotoBean implements Serializable {
	private ImageThumbBean img;

	public ImageThumbBean getImg() {
		return img;
	}

	public void setImg(ImageThumbBean img) {
		this.img = img;
	}
}
