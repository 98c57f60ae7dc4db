/*
 * Dialog offering a single delete action for a chat list entry. The listener is given at
 * construction, and its onDetele is called after the dialog closes itself. The view is wired in
 * onCreate, so clicks work only once the dialog has been shown.
 */
package com.norvidor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.norvidor.R;

/**
 * @Description:(消息列表弹出框)
 */
public class ChatListDeleteItemDialog extends Dialog implements android.view.View.OnClickListener{
	private ChatListDeleteItemDialogListener listener = null;
	private LinearLayout delete_layout;

	public ChatListDeleteItemDialog(Context context, ChatListDeleteItemDialogListener chatListDeleteItemDialogListener) {
		super(context, R.style.update_dialog_style);
		setChatListDeleteItemDialogListener(chatListDeleteItemDialogListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_chat_list_delete_item);
		delete_layout = (LinearLayout)findViewById(R.id.dialog_chat_list_delete_layout);
		delete_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_chat_list_delete_layout:
			// Without a listener the click does nothing, and the dialog does not close.
			if(listener != null){
				// Dismissing first means the dialog is already closing when the callback runs.
				this.dismiss();
				listener.onDetele();
			}
			break;

		default:
			break;
		}
	}
	
	public void setChatListDeleteItemDialogListener(ChatListDeleteItemDialogListener chatListDeleteItemDialogListener){
		this.listener = chatListDeleteItemDialogListener;
	}

	public interface ChatListDeleteItemDialogListener{
		/**删除*/
		void onDetele();
	}

}
