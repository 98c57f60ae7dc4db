/*
 * Layout for the comment input bar that shows and hides the soft keyboard for an input field
 * inside it. Showing targets the focused EditText if there is one, otherwise the first visible
 * EditText found depth-first, and gives it focus before asking the input method service. Hiding
 * works on the layout's window token.
 */
package com.norvidor.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * 评论输入栏的外层布局：弹出/收起其中输入框的软键盘
 */
public class FaceRelativeLayout extends RelativeLayout {

	public FaceRelativeLayout(Context context) {
		super(context);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 为有焦点的输入框（没有时为第一个输入框）弹出软键盘
	 */
	public void showSoftImput() {
		View focused = findFocus();
		// Focus inside a non-EditText child falls through to the tree search.
		EditText editText = focused instanceof EditText ? (EditText) focused : findEditText(this);
		if (editText != null) {
			editText.requestFocus();
			// SHOW_IMPLICIT asks for the keyboard without forcing it, so the input method may
			// decline.
			getInputMethodManager().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 收起软键盘
	 */
	public void hideSoftImput() {
		// Hiding uses this view's window token, so any field in the same window loses its
		// keyboard.
		getInputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
	}

	private InputMethodManager getInputMethodManager() {
		return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Depth-first over visible children only. Returns null when no visible EditText exists.
	 */
	private EditText findEditText(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// INVISIBLE and GONE children are both skipped, including everything beneath them.
			if (child.getVisibility() != View.VISIBLE) {
				continue;
			}
			if (child instanceof EditText) {
				return (EditText) child;
			}
			if (child instanceof ViewGroup) {
				EditText editText = findEditText((ViewGroup) child);
				if (editText != null) {
					return editText;
				}
			}
		}
		return null;
	}
}
