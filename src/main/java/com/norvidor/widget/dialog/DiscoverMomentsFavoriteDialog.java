/*
 * Dialog with two choices, favorite and report, that closes on any tap and then forwards the
 * choice to an optional listener. The two rows are found and wired in onCreate, so they respond
 * only after the dialog is first shown.
 */
package com.norvidor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.norvidor.R;

/**
 * @Description:(发现收藏或举报)
 */
public class DiscoverMomentsFavoriteDialog extends Dialog implements android.view.View.OnClickListener{
	private LinearLayout favoriteLayout,reportLayout;
	private OnDiscoverMomentsFavoriteDialogListener listener = null;
	
	public DiscoverMomentsFavoriteDialog(Context context) {
		super(context, R.style.update_dialog_style);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_favorite_or_report);
		
		favoriteLayout = (LinearLayout) findViewById(R.id.dialog_favorite_layout);
		reportLayout = (LinearLayout) findViewById(R.id.dialog_report_layout);
		
		favoriteLayout.setOnClickListener(this);
		reportLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Dismissal happens before the listener check, so the dialog closes even when no listener
		// is set.
		this.dismiss();
		if(listener != null){
			if(v.getId() == R.id.dialog_favorite_layout){
				listener.onFavorite();
			}else{
				// Any other clicked id is ignored, though the dialog has already closed.
				if(v.getId() == R.id.dialog_report_layout){
					listener.onReport();
				}
			}
		}
	}
	
	public void setOnDiscoverMomentsFavoriteDialogListener(OnDiscoverMomentsFavoriteDialogListener listener){
		this.listener = listener;
	}
	
	public interface OnDiscoverMomentsFavoriteDialogListener{
		/** 收藏 */
		void onFavorite();
		/** 举报*/
		void onReport();
	}

}
