/*
 * Shows a titled message dialog that closes itself after three seconds or when the user touches
 * outside it. dialogMessage and dialogError build the same dialog.
 */
package com.norvidor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 提示对话框：显示标题和副标题，3 秒后自动关闭，点外部也可关闭
 */
public class DialogUtils {

	private static final long AUTO_CLOSE_MILLIS = 3000;

	/** 操作结果提示（如"收藏成功"） */
	public static void dialogMessage(Context context, String title, String subtitle) {
		showAutoCloseDialog(context, title, subtitle);
	}

	/** 错误提示 */
	public static void dialogError(Context context, String title, String subtitle) {
		showAutoCloseDialog(context, title, subtitle);
	}

	private static void showAutoCloseDialog(Context context, String title, String subtitle) {
		// A finishing activity can no longer host a window, so nothing is shown for it.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(subtitle)
				.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// The close runs on the main looper, and the isShowing check skips dialogs the user has
		// already dismissed.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dialog.isShowing()) {
					try {
						dialog.dismiss();
					} catch (IllegalArgumentException e) {
						// 所在界面已经销毁
					}
				}
			}
		}, AUTO_CLOSE_MILLIS);
	}
}
