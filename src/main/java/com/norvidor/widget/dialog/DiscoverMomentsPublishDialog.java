/*
 * Dialog offering three publish actions: antiques, text info and video recording. It inflates its
 * layout and binds the three rows in the constructor, so the views exist as soon as the object is
 * built, before show is called. Every tap closes the dialog and then calls the matching listener
 * method, if one is set.
 */
package com.norvidor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.norvidor.R;

/**
 * @Description:(发现动态发布弹出框)
 */
public class DiscoverMomentsPublishDialog extends Dialog implements android.view.View.OnClickListener{
	private LinearLayout publishAntLayout,publishInfoLayout,shotViodeLayout;
	private OnDiscoverMomentsPublishDialogListener listener;
	
	public DiscoverMomentsPublishDialog(Context context) {
		super(context, R.style.update_dialog_style);
		setContentView(R.layout.dialog_discover_moment_publish);
		publishAntLayout = (LinearLayout)this.findViewById(R.id.dialog_publish_ant_layout);
		publishInfoLayout = (LinearLayout)this.findViewById(R.id.dialog_publish_img_layout);
		shotViodeLayout = (LinearLayout)this.findViewById(R.id.dialog_publish_video_layout);
		
		publishAntLayout.setOnClickListener(this);
		publishInfoLayout.setOnClickListener(this);
		shotViodeLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog closes on any tap, including when no listener has been set.
		this.dismiss();
		if(listener != null){
			if(v.getId() == R.id.dialog_publish_ant_layout){
				listener.onPublishAntiques();
			}else if(v.getId() == R.id.dialog_publish_img_layout){
				listener.onPublishInfo();
			}else if(v.getId() == R.id.dialog_publish_video_layout){
				listener.onShotVideo();
			}
		}
	}
	/**
	 * Replaces any earlier listener; passing null stops the callbacks, but taps still close the
	 * dialog.
	 */
	public void setonDiscoverMomentsPublishDialogListener(OnDiscoverMomentsPublishDialogListener listener){
		this.listener = listener;
	}
	
	public interface OnDiscoverMomentsPublishDialogListener{
		/** 录像 */
		void onShotVideo();
		/** 发布宝贝*/
		void onPublishAntiques();
		/** 发布文字*/
		void onPublishInfo();
	}
}
