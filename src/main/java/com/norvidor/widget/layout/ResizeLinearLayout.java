/*
 * A LinearLayout that compares each new height with the old one in onSizeChanged and tells the
 * registered listener whether it became smaller or larger.
 */
package com.norvidor.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 监听自身高度变化的 LinearLayout，用来判断软键盘的弹出和收起
 */
public class ResizeLinearLayout extends LinearLayout {
	/**
	 * Only one listener is held; setting another replaces it.
	 */
	private IOnResizeListener mListener;

	public ResizeLinearLayout(Context context) {
		super(context);
	}

	public ResizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIOnResizeListener(IOnResizeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 第一次布局(oldh == 0)不算变化
		if (mListener == null || oldh == 0) {
			return;
		}
		// When the height is unchanged, such as a width-only change, no callback runs.
		if (h < oldh) {
			mListener.onResizeSmaller(w, h, oldw, oldh);
		} else if (h > oldh) {
			mListener.onResizeLarger(w, h, oldw, oldh);
		}
	}
}
