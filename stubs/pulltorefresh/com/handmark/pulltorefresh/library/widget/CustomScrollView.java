/*
 * Replacement for the customised local copy of the handmark pull-to-refresh library, which no registry serves: a ScrollView that reports its vertical scroll position to an
 * OnScrollListener.
 */
package com.handmark.pulltorefresh.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.listener.OnScrollListener;

public class CustomScrollView extends ScrollView {
	private OnScrollListener onScroll;

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScroll(OnScrollListener listener) {
		onScroll = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScroll != null) {
			onScroll.onScroll(t);
		}
	}
}
