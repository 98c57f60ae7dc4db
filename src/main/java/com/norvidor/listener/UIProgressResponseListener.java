/*
 * Moves download progress callbacks to the main thread. Each call posts a Runnable to one static
 * main-looper Handler, so subclasses may update views in onUIResponseProgress. Reports arrive in
 * the order they were posted.
 */
package com.norvidor.listener;

import android.os.Handler;
import android.os.Looper;

/**
 * 下载进度回调(主线程)。ProgressResponseListener 在下载线程被调用，这里转到主线程的
 * onUIResponseProgress。
 */
public abstract class UIProgressResponseListener implements ProgressResponseListener {
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onResponseProgress(final long bytesRead, final long contentLength, final boolean done) {
		// The arguments are final so the posted Runnable can read them later.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onUIResponseProgress(bytesRead, contentLength, done);
			}
		});
	}

	public abstract void onUIResponseProgress(long bytesRead, long contentLength, boolean done);
}
