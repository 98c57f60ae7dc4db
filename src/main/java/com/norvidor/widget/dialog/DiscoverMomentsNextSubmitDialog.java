/*
 * Dialog offering two options, online and speed, that closes on every tap and then reports the
 * pick to the listener. The rows are bound in onCreate, so the dialog must be shown before they
 * react.
 */
package com.norvidor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.norvidor.R;

/**
 * @Description:(发现动态鉴定拍照下一步提交)
 */
public class DiscoverMomentsNextSubmitDialog extends Dialog implements android.view.View.OnClickListener{
	private LinearLayout onlineLayout,speedLayout;
	/**
	 * Null until set; each case checks it, so with no listener the callback is skipped.
	 */
	private OnDiscoverMomentsNextSubmitDialogListener listener;
	
	public DiscoverMomentsNextSubmitDialog(Context context) {
		super(context, R.style.update_dialog_style);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_next_submit_order);
		onlineLayout = (LinearLayout) findViewById(R.id.dialog_online_layout);
		speedLayout = (LinearLayout) findViewById(R.id.dialog_speed_layout);
		onlineLayout.setOnClickListener(this);
		speedLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Closing first means the dialog is gone whether or not a listener is attached.
		this.dismiss();
		switch (v.getId()) {
		case R.id.dialog_speed_layout:
			if (listener != null) {
				listener.onSpeed();
			}
			break;
		case R.id.dialog_online_layout:
			if (listener != null) {
				listener.onOnline();
			}
			break;
		default:
			break;
		}
	}
	
	public void setOnDiscoverMomentsNextSubmitDialogListener(OnDiscoverMomentsNextSubmitDialogListener listener) {
		this.listener = listener;
	}
	
	public interface OnDiscoverMomentsNextSubmitDialogListener{
		void onOnline();
		void onSpeed();
	}

}
