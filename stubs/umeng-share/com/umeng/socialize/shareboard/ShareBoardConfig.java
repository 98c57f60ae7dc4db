/*
 * Stand-in for the Umeng share SDK, which no registry serves: options of the share board; only its dismiss listener is used.
 */
package com.umeng.socialize.shareboard;

import android.widget.PopupWindow;

public class ShareBoardConfig {
	PopupWindow.OnDismissListener dismissListener;

	public ShareBoardConfig setOnDismissListener(PopupWindow.OnDismissListener listener) {
		dismissListener = listener;
		return this;
	}

	/** Called by the stand-in ShareAction when its board closes. */
	public void dismissed() {
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}
}
