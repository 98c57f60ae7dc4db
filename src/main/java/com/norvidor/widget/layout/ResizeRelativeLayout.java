/*
 * A RelativeLayout that reports height changes to a single listener: onResizeSmaller when the
 * height drops, onResizeLarger when it grows.
 */
package com.norvidor.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听自身高度变化的 RelativeLayout，用来判断软键盘的弹出和收起
 */
public class ResizeRelativeLayout extends RelativeLayout {
	private IOnResizeListener mListener;

	public ResizeRelativeLayout(Context context) {
		super(context);
	}

	public ResizeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Replaces any earlier listener; passing null turns off the callbacks.
	 */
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
		// When the new height equals the old one, neither callback fires.
		if (h < oldh) {
			mListener.onResizeSmaller(w, h, oldw, oldh);
		} else if (h > oldh) {
			mListener.onResizeLarger(w, h, oldw, oldh);
		}
	}
}
