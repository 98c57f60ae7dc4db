/*
 * Dialog with a hint text, a close icon and a send button that forwards each tap to a listener.
 * Neither tap dismisses it, so the listener decides whether to close. Outside touches are ignored.
 */
package com.norvidor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvidor.R;

public class SendRedPackage extends Dialog{
	private ImageView close_bt;
	private TextView send,tv;
	private Context mContext = null;
	private onSendRedPackageListener listener = null;
	
	public SendRedPackage(Context context) {
		super(context, R.style.update_dialog_style);
		this.mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_send_red_package);
		tv = (TextView) findViewById(R.id.dialog_send_red_package_hine);
		close_bt = (ImageView) findViewById(R.id.dialog_send_red_package_close);
		send = (TextView) findViewById(R.id.dialog_send_red_package_bt);
		this.setCanceledOnTouchOutside(false);
		
		close_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener the close icon does nothing, and the back key, still enabled by
				// default, is then the only way out.
				if(listener != null){
					listener.onCancel();
				}
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSend();
				}
			}
		});
		
	}
	/**
	 * Text only takes effect once onCreate has found the view, so calls before the first show are
	 * dropped. Returns this for chaining.
	 */
	public SendRedPackage setText(CharSequence text){
		if (tv != null) {
			tv.setText(text);
		}
		return this;
	}
	public void setOnSendRedPackageListener(onSendRedPackageListener listener){
		this.listener = listener;
	}
	
	public interface onSendRedPackageListener{
		public void onSend();
		public void onCancel();
	}
}
