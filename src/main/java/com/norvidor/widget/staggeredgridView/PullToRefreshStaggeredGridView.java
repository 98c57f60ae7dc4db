/*
 * Puts a StaggeredGridView inside the pull-to-refresh library's base container. The base builds
 * the inner grid through createRefreshableView, and the two setters forward the adapter and the
 * load-more listener to it, so refreshing comes from pulling and paging from scrolling to the
 * bottom.
 */
package com.norvidor.widget.staggeredgridView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 可下拉刷新的瀑布流
 */
public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

	public PullToRefreshStaggeredGridView(Context context) {
		super(context);
	}

	public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
		// attrs are passed on so XML attributes also reach the inner grid.
		return new StaggeredGridView(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnLoadmoreListener(StaggeredGridView.OnLoadmoreListener listener) {
		getRefreshableView().setOnLoadmoreListener(listener);
	}
}
