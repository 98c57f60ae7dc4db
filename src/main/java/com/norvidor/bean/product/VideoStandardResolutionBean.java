/*
 * One quality level of a video: a name and the address of that version, with plain getters and
 * setters.
 */
package com.norvidor.bean.product;

import java.io.Serializable;

/**
 * 一种清晰度的视频：名称和地址。
 */
public class VideoStandardResolutionBean implements Serializable {
	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
