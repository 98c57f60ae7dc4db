/*
 * Moves upload progress callbacks to the main thread. Each call posts a Runnable to one static
 * main-looper Handler, so subclasses may update views in onUIRequestProgress. Reports arrive in
 * the order they were posted.
 */
package com.norvidor.listener;

import android.os.Handler;
import android.os.Looper;

/**
 * 上传进度回调(主线程)。ProgressRequestListener 在上传线程被调用，这里转到主线程的
 * onUIRequestProgress。
 */
public abstract class UIProgressRequestListener implements ProgressRequestListener {
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onRequestProgress(final long bytesWritten, final long contentLength, final boolean done) {
		// The arguments are final so the posted Runnable can read them later.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onUIRequestProgress(bytesWritten, contentLength, done);
			}
		});
	}

	public abstract void onUIRequestProgress(long bytesWritten, long contentLength, boolean done);
}
