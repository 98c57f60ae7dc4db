/*
 * Replacement for the customised local copy of the handmark pull-to-refresh library, which no registry serves: pull-to-refresh around a ScrollView (a CustomScrollView). Its scroll
 * position goes to the OnScrollListener given to setOnScroll; when it is scrolled to the bottom,
 * onLoad() of the OnScrollLastLoadListener is called (see PullToRefreshBase.loadMoreIfAtEnd). The
 * callers show their own footer, so the LoadingBottomLayout handed to onReset is not on screen.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.listener.OnScrollListener;
import com.handmark.pulltorefresh.library.widget.CustomScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {
	private OnScrollListener userScrollListener;

	public PullToRefreshScrollView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new CustomScrollView(context, attrs);
	}

	private void init() {
		((CustomScrollView) getRefreshableView()).setOnScroll(new OnScrollListener() {
			@Override
			public void onScroll(int scrollY) {
				if (userScrollListener != null) {
					userScrollListener.onScroll(scrollY);
				}
				ScrollView scrollView = getRefreshableView();
				View content = scrollView.getChildAt(0);
				if (content != null && scrollY > 0
						&& scrollY + scrollView.getHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom()
						>= content.getHeight() - 1) {
					loadMoreIfAtEnd();
				}
			}
		});
	}

	public void setOnScroll(OnScrollListener listener) {
		userScrollListener = listener;
	}

	public boolean isAllDateEnd() {
		return allDataEnd;
	}
}
