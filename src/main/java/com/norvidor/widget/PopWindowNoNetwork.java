/*
 * Builds a full-width dark tip strip in code and shows it as a drop-down under the anchor view
 * given to the constructor. Tapping the strip calls the listener's onToutch. Any dismissal,
 * including a tap outside the window, calls onDismiss. Both callbacks are skipped when the
 * listener is null. show and dissmiss check isShowing first, so calling either one twice in a row
 * does nothing extra.
 */
package com.norvidor.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 无网络提示条：显示在 anchor 下方，点击时回调 onToutch（重新加载），关闭时回调 onDismiss
 */
public class PopWindowNoNetwork {
	private PopupWindow popupWindow;
	private View anchor;

	public PopWindowNoNetwork(Activity activity, View anchor, final PopWindowListener listener) {
		this.anchor = anchor;
		TextView tipView = new TextView(activity);
		tipView.setText("网络不给力，点击重新加载");
		tipView.setTextColor(Color.WHITE);
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tipView.setGravity(Gravity.CENTER);
		// Converts 12dp to pixels with the screen density; at density 2.0 this is 24px on each
		// side.
		int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
		tipView.setPadding(padding, padding, padding, padding);
		tipView.setBackgroundColor(0xCC000000);
		tipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onToutch();
				}
			}
		});
		popupWindow = new PopupWindow(tipView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that setOutsideTouchable can close the window when the
		// user taps outside it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (listener != null) {
					listener.onDismiss();
				}
			}
		});
	}

	public void show() {
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(anchor);
		}
	}

	public void dissmiss() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public interface PopWindowListener {
		/** 点击了提示条 */
		void onToutch();

		/** 提示条关闭 */
		void onDismiss();
	}
}
