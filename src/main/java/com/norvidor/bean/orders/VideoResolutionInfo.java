/*
 * One selectable video quality: a display name and the address of the stream at that quality, both
 * kept as plain strings.
 */
package com.norvidor.bean.orders;

import java.io.Serializable;

/**
 * 可选的一种视频清晰度。
 */
public class VideoResolutionInfo implements Serializable {
	private String resolution;	// 清晰度名
	private String url;

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
