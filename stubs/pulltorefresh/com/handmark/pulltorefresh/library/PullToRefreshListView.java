/*
 * Replacement for the customised local copy of the handmark pull-to-refresh library, which no registry serves: pull-to-refresh around a ListView, with a "load more" footer
 * (LoadingBottomLayout) added by setBottomRefresh(true). When the last row shows, onLoad() of the
 * OnScrollLastLoadListener is called (see PullToRefreshBase.loadMoreIfAtEnd), again only after the
 * user has scrolled or the row count has changed (so a short list that fits the screen cannot
 * ask over and over on each layout pass; a load the new rows start reads no "正在加载中..." under them,
 * one the user's scroll to the end starts does); onShowComplete()
 * shows the end of the data in the footer; a tap on the footer goes to the
 * OnLoadingFooterClickListener. An empty header row comes first, as in the library. The caller's AbsListView.OnScrollListener still gets every event.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	public interface OnLoadingFooterClickListener {
		void onClick(View v);
	}

	private AbsListView.OnScrollListener userScrollListener;
	private OnLoadingFooterClickListener footerClickListener;
	private boolean footerAdded;
	private boolean scrolledSinceLoad;
	private int rowsAtLoad;

	public PullToRefreshListView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	private void init() {
		// as in the library, the list's first row is the (empty) pull header: item positions start at 1
		getRefreshableView().addHeaderView(new View(getContext()), null, false);
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				scrolledSinceLoad = true;
				if (userScrollListener != null) {
					userScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (userScrollListener != null) {
					userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				ListView list = getRefreshableView();
				int rows = totalItemCount - list.getHeaderViewsCount() - list.getFooterViewsCount();
				if (rows > 0 && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& (scrolledSinceLoad || rows != rowsAtLoad) && loadMoreIfAtEnd()) {
					if (!scrolledSinceLoad) footer.setState(LoadingBottomLayout.HIDDEN); // rows just loaded: no loading text under them
					scrolledSinceLoad = false;
					rowsAtLoad = rows;
				}
			}
		});
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (footerClickListener != null) {
					footerClickListener.onClick(v);
				}
			}
		});
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setEmptyView(View emptyView) {
		FrameLayout wrapper = getRefreshableViewWrapper();
		if (emptyView != null && emptyView.getParent() != wrapper) {
			if (emptyView.getParent() instanceof ViewGroup) {
				((ViewGroup) emptyView.getParent()).removeView(emptyView);
			}
			wrapper.addView(emptyView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		getRefreshableView().setEmptyView(emptyView);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		userScrollListener = listener;
	}

	public void setLoadingFooterClickListener(OnLoadingFooterClickListener listener) {
		footerClickListener = listener;
	}

	@Override
	public void setBottomRefresh(boolean bottomRefresh) {
		super.setBottomRefresh(bottomRefresh);
		if (bottomRefresh && !footerAdded) {
			footerAdded = true;
			getRefreshableView().addFooterView(footer, null, false);
		}
	}

	public boolean isAllDataEnd() {
		return allDataEnd;
	}

	/** Ends a "load more" and hides the footer. */
	public void hideLoading() {
		loadingMore = false;
		footer.setState(LoadingBottomLayout.HIDDEN);
	}

	/** Shows in the footer that all data is loaded, then lets the listener restyle it (onReset). */
	public void onShowComplete() {
		loadingMore = false;
		footer.setState(LoadingBottomLayout.COMPLETE);
		if (lastLoadListener != null) {
			lastLoadListener.onReset(footer, allDataEnd);
		}
	}
}
