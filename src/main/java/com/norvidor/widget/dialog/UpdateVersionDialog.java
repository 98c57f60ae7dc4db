/*
 * Non-cancelable download progress dialog. The caller pushes the percentage, byte counts and speed
 * text through chainable setters. The cancel button is forwarded to a listener without closing the
 * dialog.
 */
package com.norvidor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.utils.FileUtils;
import com.norvidor.widget.progerss.NumberProgressBar;

public class UpdateVersionDialog extends Dialog {
	private NumberProgressBar pb;
	private TextView speed_tv,cancle,fileSize;
	private OnUpdateDialogListener listener;
	public UpdateVersionDialog(Context context) {
		super(context, R.style.update_dialog_style);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_update_progress);
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		pb = (NumberProgressBar) findViewById(R.id.update_numberbar1);
		speed_tv = (TextView) findViewById(R.id.update_speed_tv);
		fileSize = (TextView) findViewById(R.id.update_download_size);
		cancle = (TextView) findViewById(R.id.update_cancle_bt);
		cancle.setOnClickListener(cancelListener);
		this.initialization();
	}
	/**
	 * Like setSpeed and setProgressSize, this uses views found in onCreate, so it must not be
	 * called before the dialog has first been shown.
	 */
	public UpdateVersionDialog setProgress(int progress){
		pb.setProgress(progress);
		return this;
	}
	public UpdateVersionDialog setProgressSize(long size,long totalSize){
		// Shows both sizes formatted by FileUtils.convertFileSize and joined by a slash, with the
		// downloaded size first.
		fileSize.setText(FileUtils.convertFileSize(size)+"/"+FileUtils.convertFileSize(totalSize));
		return this;
	}
	public UpdateVersionDialog initialization(){
		// Exceptions are swallowed, so a call before onCreate, while the views are still null,
		// leaves the dialog unchanged instead of failing.
		try {
			pb.setProgress(0);
			speed_tv.setText("");
			fileSize.setText("");
		} catch (Exception e) {}
		return this;
	}
	public void setOnUpdateDialogListener(OnUpdateDialogListener listener){
		// A null argument is ignored, so a listener that has been set stays in place.
		if(listener != null){
		this.listener = listener;
		}
	}
	public UpdateVersionDialog setSpeed(String text) {
		speed_tv.setText(text);
		return this;
	}
	
	View.OnClickListener cancelListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(listener != null){
			     listener.cancle();
			}
		}
	};
	
	public interface OnUpdateDialogListener{
		public void cancle();
		
	}
}
