/*
 * Shows a clear icon in the right compound-drawable slot only while the field is focused and holds
 * text, and empties the text when a finger lifts inside that icon's horizontal band. The icon
 * comes from the layout's right drawable, or a system icon when there is none. Visibility is
 * switched by putting the stored drawable or null into the right slot. The view is its own focus
 * listener and text watcher, and both paths call setClearIconVisible. hasFoucs keeps text edits
 * from showing the icon while unfocused. An optional onClearText listener hears each clear and
 * each focus gain.
 */
package com.norvidor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带删除按钮的输入框：有文字且有焦点时右侧显示删除图标，点击图标清空文字。
 * 图标取布局里的 drawableRight，没有时用系统的清除图标。
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
	private Drawable mClearDrawable;
	private boolean hasFoucs;
	private onClearText clearTextListener;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 is the right slot (order is left, top, right, bottom); it must be read before
		// setClearIconVisible(false) below puts null there.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// setCompoundDrawables draws with the bounds as set, so without explicit bounds the icon
		// would have no size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		// A View holds one focus listener, so a later setOnFocusChangeListener call from other
		// code replaces this one and the icon stops reacting to focus.
		super.setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	public void setOnClearTextListener(onClearText listener) {
		this.clearTextListener = listener;
	}

	/**
	 * 点在右侧图标的范围内时清空文字
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Checking the live slot instead of mClearDrawable means taps only clear while the icon is
		// actually shown.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The band runs from the left edge of the right padding plus icon to the inner edge of
			// the plain padding; example: width 500, paddingRight 20, total right padding 80 gives
			// 420 < x < 480.
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touchable) {
				setText("");
				if (clearTextListener != null) {
					clearTextListener.clearText();
				}
			}
		}
		// The event still reaches EditText so cursor placement and focus behave normally.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFoucs = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
			if (clearTextListener != null) {
				clearTextListener.onFocus();
			}
		} else {
			setClearIconVisible(false);
		}
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// Without focus the icon stays hidden even when text is set in code.
		if (hasFoucs) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * 清空文字和获得焦点的回调
	 */
	public interface onClearText {
		void clearText();

		void onFocus();
	}
}
