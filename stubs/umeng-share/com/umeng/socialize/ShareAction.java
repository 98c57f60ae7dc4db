/*
 * Stand-in for the Umeng share SDK, which no registry serves. No platform app or network is reached: share() reports to the share listener on the
 * main thread, onStart then onResult for the chosen platform; open() stands for the share board
 * and picks its first platform (handing it to the board listener when one is set, otherwise
 * sharing to it), then closes the board. Both the old (withTitle/withTargetUrl) and the new
 * (withMedia(UMWeb)) calls are accepted.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.Locale;

public class ShareAction {
	private final Activity activity;
	private SHARE_MEDIA platform;
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private UMShareListener callback;
	private UMShareListener[] listenerList = new UMShareListener[0];
	private ShareBoardlistener boardListener;
	private String text;
	private String title;
	private String targetUrl;
	private Object media;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		callback = listener;
		return this;
	}

	public ShareAction setListenerList(UMShareListener... listeners) {
		listenerList = listeners;
		return this;
	}

	public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
		boardListener = listener;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		targetUrl = url;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		media = web;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		media = image;
		return this;
	}

	public void share() {
		final SHARE_MEDIA target = platform;
		final UMShareListener listener = listenerFor(target);
		Log.e("share to " + target + ": " + title + " " + text + " " + targetUrl + " " + media);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (target == null) {
					listener.onError(null, new IllegalStateException("no platform chosen"));
					return;
				}
				listener.onStart(target);
				listener.onResult(target);
			}
		});
	}

	public void open() {
		open(null);
	}

	public void open(final ShareBoardConfig config) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				SHARE_MEDIA chosen = displayList.length > 0 ? displayList[0] : platform;
				if (chosen != null) {
					if (boardListener != null) {
						boardListener.onclick(new SnsPlatform(chosen.name().toLowerCase(Locale.US)), chosen);
					} else {
						platform = chosen;
						share();
					}
				}
				if (config != null) {
					config.dismissed();
				}
			}
		});
	}

	private UMShareListener listenerFor(SHARE_MEDIA target) {
		if (callback != null || listenerList.length == 0) {
			return callback;
		}
		for (int i = 0; i < displayList.length && i < listenerList.length; i++) {
			if (displayList[i] == target) {
				return listenerList[i];
			}
		}
		return listenerList[0];
	}
}
