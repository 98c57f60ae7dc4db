/*
 * Builds a wrap-content dropdown menu from an inflated layout that has one tappable frame. Tapping
 * the frame closes the popup, then reports type 1 to the registered listener if one is set.
 * showPopupWindow works as a toggle: it anchors the popup below the given view when hidden and
 * dismisses it when already showing.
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

public class ChatActivityPopWindow extends PopupWindow{
	private final int[] mLocation = new int[2];
	private ChatActionPopWindowListener listener = null;
	
	public ChatActivityPopWindow(Context context, ChatActionPopWindowListener listener) {
		setChatActionPopWindowListener(listener);
		View view = LayoutInflater.from(context).inflate(R.layout.pop_chat_action, null);
		FrameLayout layout1 = (FrameLayout) view.findViewById(R.id.pop_chat_action_layou1);
		
		setContentView(view);
		setFocusable(true);
		setOutsideTouchable(true);
		setHeight(LayoutParams.WRAP_CONTENT);
		setWidth(LayoutParams.WRAP_CONTENT);
		update();
		setAnimationStyle(R.style.PopWindowAnimRight);
		// The transparent drawable shows only the inflated layout. Together with the focusable and
		// outside-touchable flags, it lets a tap outside the window dismiss it.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		layout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissal happens before the callback, so the listener always sees the popup
				// already closed. With a null listener the tap only closes it.
				dismiss();
				if (ChatActivityPopWindow.this.listener != null) {
					ChatActivityPopWindow.this.listener.onClick(1);
				}
				
			}
		});
		
	}
	
	public void showPopupWindow(View view) {
		view.getLocationOnScreen(mLocation);
		// A call while the popup is showing closes it instead of reopening it, so one anchor
		// button can both open and close the menu.
		if (!isShowing()) {
			showAsDropDown(view);
		} else {
			dismiss();
		}
	}

	public void setChatActionPopWindowListener(ChatActionPopWindowListener listener) {
		this.listener = listener;
	}
	
	public interface ChatActionPopWindowListener {
		void onClick(int type);
	}
	
}
