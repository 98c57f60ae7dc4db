/*
 * Set once through the constructor, with no setters: pairs a photo slot's index with the local
 * image path chosen for it.
 */
package com.norvidor.bean.orders;

import java.io.Serializable;

/**
 * 下单时第 index 格照片的本地路径。
 */
public class SaveIndexBean implements Serializable {
	private int index;
	private String img;

	public String getImg() {
		return img;
	}

	public SaveIndexBean(int index, String img) {
		this.index = index;
		this.img = img;
	}
}
