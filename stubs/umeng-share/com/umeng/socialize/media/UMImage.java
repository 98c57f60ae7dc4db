/*
 * Stand-in for the Umeng share SDK, which no registry serves: an image to share, given by URL or by drawable resource id.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final String url;
	private final int resId;

	public UMImage(Context context, String url) {
		this.url = url;
		this.resId = 0;
	}

	public UMImage(Context context, int resId) {
		this.url = null;
		this.resId = resId;
	}

	@Override
	public String toString() {
		return url != null ? url : "res:" + resId;
	}
}
