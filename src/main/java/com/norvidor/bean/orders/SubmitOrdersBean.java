/*
 * A read-only pair, fixed at construction, of a slot label and an image address for the order
 * photo grid.
 */
package com.norvidor.bean.orders;

import java.io.Serializable;

/**
 * 下单页的一格照片：格子名和照片地址。
 */
public class SubmitOrdersBean implements Serializable {
	private String name;
	private String img;

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public SubmitOrdersBean(String name, String img) {
		this.name = name;
		this.img = img;
	}
}
