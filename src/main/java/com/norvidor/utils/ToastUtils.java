/*
 * Shows toasts through a single static slot, so each new toast cancels the one before it. Calls
 * from other threads are posted to a Handler on the main looper. A duration in milliseconds is
 * mapped to the nearer platform length and then cut off by a delayed cancel.
 */
package com.norvidor.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast 工具类。新的提示会取消上一条，避免连续操作时提示排队
 */
public class ToastUtils {

	/**
	 * Read and written only on the main thread, since showMessage hops there first and ImageToast
	 * is expected to be called there.
	 */
	private static Toast sToast;
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread whichever thread loads
	 * this class.
	 */
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	public static void show(Context context, String message) {
		showMessage(context, message);
	}

	public static void showMessage(Context context, String message) {
		showMessage(context, message, Toast.LENGTH_SHORT);
	}

	/**
	 * @param duration Toast.LENGTH_SHORT / Toast.LENGTH_LONG，或以毫秒计的显示时长（如 2500）
	 */
	public static void showMessage(final Context context, final String message, final int duration) {
		if (context == null) {
			return;
		}
		// 工作线程里调用时转到主线程显示
		if (Looper.myLooper() != Looper.getMainLooper()) {
			sHandler.post(new Runnable() {
				@Override
				public void run() {
					// Runs again on the main thread, where the looper check passes and the toast
					// is shown.
					showMessage(context, message, duration);
				}
			});
			return;
		}
		// The application context keeps the toast from holding a reference to an Activity.
		Toast toast = Toast.makeText(context.getApplicationContext(), message, toastLength(duration));
		showToast(toast, duration);
	}

	/**
	 * 居中显示的提示（如"评论成功"），duration 为毫秒
	 */
	public static void ImageToast(Context context, String message, int duration) {
		if (context == null) {
			return;
		}
		// There is no thread check here, so ImageToast must be called on the main thread.
		Toast toast = Toast.makeText(context.getApplicationContext(), message, toastLength(duration));
		toast.setGravity(Gravity.CENTER, 0, 0);
		showToast(toast, duration);
	}

	private static int toastLength(int duration) {
		// LENGTH_SHORT (0) and LENGTH_LONG (1) pass through; any other value is taken as
		// milliseconds, so 2500 gives LENGTH_LONG and 1500 gives LENGTH_SHORT.
		if (duration == Toast.LENGTH_SHORT || duration == Toast.LENGTH_LONG) {
			return duration;
		}
		return duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
	}

	private static void showToast(final Toast toast, int duration) {
		if (sToast != null) {
			sToast.cancel();
		}
		sToast = toast;
		toast.show();
		// 以毫秒给出的时长：到时主动关闭
		if (duration != Toast.LENGTH_SHORT && duration != Toast.LENGTH_LONG) {
			// The timer cancels this toast rather than sToast, so it cannot cut short a later
			// toast. A 2500 ms request shows a long toast and hides it after 2.5 s.
			sHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					toast.cancel();
				}
			}, duration);
		}
	}
}
