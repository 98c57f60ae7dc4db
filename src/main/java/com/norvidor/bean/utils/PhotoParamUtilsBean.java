/*
 * Camera settings: width, height and quality, all kept as strings that must be parsed to numbers
 * before use. Integer.parseInt throws NumberFormatException on a non-numeric value.
 */
package com.norvidor.bean.utils;

import java.io.Serializable;

/**
 * 拍照参数（getphotoparam）。
 */
public class PhotoParamUtilsBean implements Serializable {
	private String width;
	private String height;
	private String quality;

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}
}
