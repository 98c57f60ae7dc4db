/*
 * Dialog with one delete entry for a comment that reports the tap to an optional listener set
 * through its setter. It does not dismiss itself on click, so closing it is left to the listener
 * or the caller.
 */
package com.norvidor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.norvidor.R;

/**
 * Description:(评论删除Dialog)
 *
 */
public class DeletePopupWindow extends Dialog implements android.view.View.OnClickListener{
	private OnDeletePopupWindowItemClickListener listener = null;
	private LinearLayout delete_layout;

	public DeletePopupWindow(Context context) {
		super(context, R.style.update_dialog_style);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_social_delete_popupwindow);
		delete_layout = (LinearLayout)findViewById(R.id.dialog_delete_comment_layout);
		delete_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_delete_comment_layout:
			// With no listener set, tapping the entry has no effect.
			if(listener != null){
				listener.onItemClick();
			}
			break;

		default:
			break;
		}
	}

	public void setOnDeletePopupWindowItemClickListener(OnDeletePopupWindowItemClickListener lsn){
		this.listener = lsn;
	}

	public interface OnDeletePopupWindowItemClickListener{
		void onItemClick();
	}

}
