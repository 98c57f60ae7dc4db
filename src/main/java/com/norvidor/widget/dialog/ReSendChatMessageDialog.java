/*
 * Confirmation dialog with send and cancel buttons that reports the choice to a listener.
 */
package com.norvidor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvidor.R;

public class ReSendChatMessageDialog extends Dialog implements View.OnClickListener{
	private ReSendChatMessageDialogListener listener = null;
	
	public ReSendChatMessageDialog(Context context) {
		super(context, R.style.update_dialog_style);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_chat_re_send);
		
		findViewById(R.id.dialog_chat_bt_re_send).setOnClickListener(this);
		findViewById(R.id.dialog_chat_bt_re_cancel).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Without a listener, taps are ignored and the dialog stays open. With one, the dialog is
		// dismissed before the callback for the tapped button runs.
		if(listener == null){
			return;
		}
		dismiss();
		if(v.getId() == R.id.dialog_chat_bt_re_send){
			listener.onSend();
		}else if(v.getId() == R.id.dialog_chat_bt_re_cancel){
			listener.onCancel();
		}
	}
	/**
	 * Can be set before or after show, because it is read only when a button is tapped.
	 */
	public void setReSendChatMessageDialogListener(ReSendChatMessageDialogListener listener){
		this.listener = listener;
	}
	public interface ReSendChatMessageDialogListener{
		public void onSend();
		public void onCancel();
	}

}
