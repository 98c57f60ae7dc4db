/*
 * A ScrollView that reports each scroll offset change to one optional listener, passing itself
 * with the new and previous x and y after the base class has handled the change.
 */
package com.norvidor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewForWebView extends ScrollView {

	public interface OnScrollChangeListener {
		public void onScrollChanged(ScrollViewForWebView scrollView,
				int x, int y, int oldx, int oldy);
	}
	
	private OnScrollChangeListener scrollViewListener = null;
	
	public ScrollViewForWebView(Context context) {
		super(context);
	}

	public ScrollViewForWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewForWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Null stops the reports; a new listener replaces the old one.
	 */
	public void setScrollViewListener(OnScrollChangeListener l) {
		this.scrollViewListener = l;
	}
	
	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if(scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
