/*
 * Non-cancelable upload overlay holding a LoadingButton that the caller drives. setProgress moves
 * it toward a target, and onSuccess, onFeedSuccess or onError put it in an end state and then call
 * onDismiss. onDismiss and onDismissInitialization each wait 1500 ms on a Handler before resetting
 * the button and closing the dialog, which leaves the end state visible briefly. Calls on pb are
 * skipped while it is null, that is, before onCreate.
 */
package com.norvidor.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.norvidor.R;
import com.norvidor.utils.Log;
import com.norvidor.widget.progressbar.LoadingButton;

public class UploadProgressbarDialog extends Dialog {
	private LoadingButton pb;
	private Context mContext;
	private UploadCancelDailogListener listener;
	private LinearLayout layout_bg;

	public UploadProgressbarDialog(Context context) {
		super(context, R.style.loading_dialog_style);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_upload_progressbar);
		layout_bg = (LinearLayout) findViewById(R.id.dialog_upload_bg);
		// Sets the background to 190 of 255 opacity. mutate keeps the change off other views that
		// share the same drawable.
		layout_bg.getBackground().mutate().setAlpha(190);
		pb = (LoadingButton) findViewById(R.id.dialog_upload_pg);
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
	}

	public UploadProgressbarDialog setProgress(float progress) {
		if (pb != null) {
			pb.setTargetProgress(progress);
		}
		return this;
	}
	
	public UploadProgressbarDialog onDismissInitialization(){
		// The Handler binds to the calling thread's looper, so this must be called from a thread
		// that has one, such as the main thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(pb != null){
					pb.initialization();
				}
				if (UploadProgressbarDialog.this != null && UploadProgressbarDialog.this.isShowing()) {
					UploadProgressbarDialog.this.dismiss();
				}
			}
		}, 1500);
		return this;
	}
	
	public UploadProgressbarDialog onDismiss(final Activity mActivity){
		try {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(pb != null){
						pb.initialization();
					}
					// Closes only if the activity is still running and the dialog is showing, so
					// the delayed close does nothing after either has gone away.
					if (mActivity != null && !mActivity.isFinishing()
							&& UploadProgressbarDialog.this != null && UploadProgressbarDialog.this.isShowing()) {
						UploadProgressbarDialog.this.dismiss();
					}
				}
			}, 1500);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public UploadProgressbarDialog onInitialization() {
		if (pb != null) {
			pb.initialization();
		}
		return this;
	}

	public void setUploadCancelDailogListener(UploadCancelDailogListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns 0 before onCreate has found the button.
	 */
	public int getProgress() {
		if (pb != null) {
			return pb.getProgress();
		} else {
			return 0;
		}
	}

	public UploadProgressbarDialog onSuccess(Activity mActivity) {
		if (pb != null) {
			mActivity.getCallingPackage();
			Log.e("getCallingPackage", mActivity.getCallingPackage());
			pb.onSuccess();
		}
		onDismiss(mActivity);
		return this;
	}
	
	public UploadProgressbarDialog onFeedSuccess(Activity mActivity) {
		if (pb != null) {
			mActivity.getCallingPackage();
			Log.e("getCallingPackage", mActivity.getCallingPackage());
			pb.onFeedSuccess();
		}
		onDismiss(mActivity);
		return this;
	}

	public UploadProgressbarDialog onError(Activity mActivity) {
		if (pb != null) {
			pb.onError();
		}
		onDismiss(mActivity);
		return this;
	}
	
	/**
	 * Shows the button's hint without scheduling a close.
	 */
	public UploadProgressbarDialog onUploadSuccess(){
		if(pb != null){
			pb.showHint();
		}
		return this;
	}

	public interface UploadCancelDailogListener {
		public void cancelUpload();
	}
}
