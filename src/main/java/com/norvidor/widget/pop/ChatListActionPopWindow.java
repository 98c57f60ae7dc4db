/*
 * Builds a wrap-content dropdown menu with two tappable frames that report type 1 and type 2 to a
 * listener. Each tap closes the popup before the callback runs, and a null listener leaves taps
 * only closing it. showPopupWindow toggles between showing below an anchor and dismissing.
 */
package com.norvidor.widget.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.norvidor.R;

public class ChatListActionPopWindow extends PopupWindow{
	private final int[] mLocation = new int[2];
	private ChatListActionPopWindowListener listener = null;
	
	public ChatListActionPopWindow(Context context, ChatListActionPopWindowListener listener) {
		// The listener is stored in the field first. Both click handlers read that field at tap
		// time, so a later call to this setter replaces the target for both frames.
		ChatListActionPopWindowListener(listener);
		View view = LayoutInflater.from(context).inflate(R.layout.pop_chat_list_action, null);
		FrameLayout layout1 = (FrameLayout) view.findViewById(R.id.pop_chat_list_action_layou1);
		FrameLayout layout2 = (FrameLayout) view.findViewById(R.id.pop_chat_list_action_layou2);
		
		setContentView(view);
		setFocusable(true);
		setOutsideTouchable(true);
		setHeight(LayoutParams.WRAP_CONTENT);
		setWidth(LayoutParams.WRAP_CONTENT);
		update();
		setAnimationStyle(R.style.PopWindowAnimRight);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		layout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if (ChatListActionPopWindow.this.listener != null) {
					ChatListActionPopWindow.this.listener.onClick(1);
				}
				
			}
		});
		
		// Identical to the first handler except that it reports type 2, which is how the listener
		// tells the two frames apart.
		layout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if (ChatListActionPopWindow.this.listener != null) {
					ChatListActionPopWindow.this.listener.onClick(2);
				}
				
			}
		});
	}
	
	public void showPopupWindow(View view) {
		view.getLocationOnScreen(mLocation);
		// A second call while showing dismisses the popup rather than showing it again.
		if (!isShowing()) {
			showAsDropDown(view);
		} else {
			dismiss();
		}
	}

	/**
	 * Replaces the single listener shared by both frames. Passing null makes both frames only
	 * close the popup.
	 */
	public void ChatListActionPopWindowListener(ChatListActionPopWindowListener listener) {
		this.listener = listener;
	}
	
	public interface ChatListActionPopWindowListener {
		void onClick(int type);
	}
	
}
