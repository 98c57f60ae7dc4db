/*
 * Replacement for the customised local copy of the handmark pull-to-refresh library, which no registry serves: the base view. A vertical LinearLayout holding a start indicator, the
 * refreshable view (in a FrameLayout that also takes an empty view) and an end indicator.
 * Children declared inside it in a layout go into the refreshable view. Pulling the refreshable
 * view past its start (or end) by more than a threshold and letting go, or calling
 * setRefreshing(), enters the refreshing state and calls the refresh listener
 * (OnRefreshListener.onRefresh, or OnRefreshListener2.onPullDownToRefresh / onPullUpToRefresh);
 * onRefreshComplete() leaves it. The "load more at the end" part (setBottomRefresh,
 * setIsAllDataEnd, OnScrollLastLoadListener) is driven by the subclasses through loadMoreIfAtEnd.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.listener.OnScrollLastLoadListener;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		/** Older name of PULL_FROM_START. */
		public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2.0f;

	private T refreshableView;
	private FrameLayout refreshableViewWrapper;
	private LoadingLayout startLayout;
	private LoadingLayout endLayout;
	private boolean built;
	private Mode mode;
	private Mode pullingMode;
	private boolean refreshing;
	private boolean scrollingWhileRefreshing;
	private boolean beingDragged;
	private float initialY;
	private int touchSlop;
	private int threshold;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;

	/* "load more" state, used by the subclasses */
	protected LoadingBottomLayout footer;
	protected OnScrollLastLoadListener lastLoadListener;
	protected boolean bottomRefresh;
	protected boolean allDataEnd;
	protected boolean loadingMore;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		mode = Mode.PULL_FROM_START;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		startLayout = new LoadingLayout(context, true);
		endLayout = new LoadingLayout(context, false);
		startLayout.setVisibility(View.GONE);
		endLayout.setVisibility(View.GONE);
		refreshableView = createRefreshableView(context, attrs);
		// the view was built from this view's attributes: it must not share its id or visibility
		refreshableView.setId(View.NO_ID);
		refreshableView.setVisibility(View.VISIBLE);
		refreshableViewWrapper = new FrameLayout(context);
		refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		super.addView(startLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(refreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		super.addView(endLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		footer = new LoadingBottomLayout(context);
		built = true;
	}

	/** Builds the view that scrolls and refreshes (a ListView, ScrollView, ...). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very start, so a pull from start may begin. */
	protected boolean isReadyForPullStart() {
		return !refreshableView.canScrollVertically(-1);
	}

	/** True when the refreshable view shows its very end, so a pull from end may begin. */
	protected boolean isReadyForPullEnd() {
		return !refreshableView.canScrollVertically(1);
	}

	protected FrameLayout getRefreshableViewWrapper() {
		return refreshableViewWrapper;
	}

	protected boolean isRefreshing() {
		return refreshing;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!built) {
			super.addView(child, index, params);
		} else if (refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode == null ? Mode.PULL_FROM_START : mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	public void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
		scrollingWhileRefreshing = allowScrollingWhileRefreshing;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				startLayout.setLastUpdatedLabel(label);
				endLayout.setLastUpdatedLabel(label);
			}

			@Override
			public void setLoadingDrawable(android.graphics.drawable.Drawable drawable) {
				startLayout.setLoadingDrawable(drawable);
				endLayout.setLoadingDrawable(drawable);
			}

			@Override
			public void setPullLabel(CharSequence label) {
				startLayout.setPullLabel(label);
				endLayout.setPullLabel(label);
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				startLayout.setRefreshingLabel(label);
				endLayout.setRefreshingLabel(label);
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				startLayout.setReleaseLabel(label);
				endLayout.setReleaseLabel(label);
			}
		};
	}

	/** Enters the refreshing state (from the start, or from the end in PULL_FROM_END mode) and calls the listener. */
	public final void setRefreshing() {
		setRefreshing(true);
	}

	public final void setRefreshing(boolean doScroll) {
		if (!refreshing) {
			startRefreshing(mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
		}
	}

	/** Leaves the refreshing state (and ends a "load more"), then tells the OnScrollLastLoadListener. */
	public void onRefreshComplete() {
		refreshing = false;
		hideIndicators();
		loadingMore = false;
		if (footer.getState() == LoadingBottomLayout.LOADING
				|| (footer.getState() == LoadingBottomLayout.COMPLETE && !allDataEnd)) {
			footer.setState(LoadingBottomLayout.HIDDEN);
		}
		if (lastLoadListener != null) {
			lastLoadListener.onReset(footer, allDataEnd);
		}
	}

	public void setBottomRefresh(boolean bottomRefresh) {
		this.bottomRefresh = bottomRefresh;
		if (!bottomRefresh) {
			footer.setState(LoadingBottomLayout.HIDDEN);
		}
	}

	public void setIsAllDataEnd(boolean allDataEnd) {
		this.allDataEnd = allDataEnd;
	}

	public void setOnScrollLastLoadListener(OnScrollLastLoadListener listener) {
		lastLoadListener = listener;
	}

	/**
	 * Called by the subclasses when the end of the content is shown: with "bottom refresh" on, the
	 * data not all loaded and no refresh or load running, shows the footer loading and calls
	 * OnScrollLastLoadListener.onLoad() (posted, so never inside a layout pass) once, until
	 * onRefreshComplete or hideLoading. Returns whether it did.
	 */
	protected boolean loadMoreIfAtEnd() {
		if (!bottomRefresh || allDataEnd || loadingMore || refreshing || lastLoadListener == null) {
			return false;
		}
		loadingMore = true;
		footer.setState(LoadingBottomLayout.LOADING);
		post(new Runnable() {
			@Override
			public void run() {
				if (loadingMore && lastLoadListener != null) {
					lastLoadListener.onLoad();
				}
			}
		});
		return true;
	}

	private void startRefreshing(Mode from) {
		refreshing = true;
		LoadingLayout indicator = from == Mode.PULL_FROM_END ? endLayout : startLayout;
		indicator.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		indicator.setState(LoadingLayout.REFRESHING);
		indicator.setVisibility(View.VISIBLE);
		indicator.requestLayout();
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (from == Mode.PULL_FROM_END) {
				onRefreshListener2.onPullUpToRefresh(this);
			} else {
				onRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	private void hideIndicators() {
		for (LoadingLayout indicator : new LoadingLayout[] { startLayout, endLayout }) {
			indicator.setVisibility(View.GONE);
			indicator.setState(LoadingLayout.PULL);
			indicator.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing && !scrollingWhileRefreshing) {
			return true;
		}
		if (refreshing || mode == Mode.DISABLED) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				initialY = event.getY();
				beingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - initialY;
				if (!beingDragged && Math.abs(dy) > touchSlop) {
					if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
						beingDragged = true;
						pullingMode = Mode.PULL_FROM_START;
					} else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
						beingDragged = true;
						pullingMode = Mode.PULL_FROM_END;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				beingDragged = false;
				break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing && !scrollingWhileRefreshing) {
			return true;
		}
		if (refreshing || mode == Mode.DISABLED) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				initialY = event.getY();
				return isReadyForPullStart() || isReadyForPullEnd();
			case MotionEvent.ACTION_MOVE:
				if (!beingDragged) {
					return onInterceptTouchEvent(event);
				}
				showPull(event.getY() - initialY);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!beingDragged) {
					return false;
				}
				beingDragged = false;
				float distance = Math.abs(event.getY() - initialY) / FRICTION;
				hideIndicators();
				if (event.getActionMasked() == MotionEvent.ACTION_UP && distance >= threshold) {
					startRefreshing(pullingMode);
				}
				return true;
		}
		return false;
	}

	/** Shows the indicator of the pull under way, as tall as the (damped) pull distance. */
	private void showPull(float dy) {
		boolean fromStart = pullingMode == Mode.PULL_FROM_START;
		float distance = Math.max(0, fromStart ? dy : -dy) / FRICTION;
		LoadingLayout indicator = fromStart ? startLayout : endLayout;
		indicator.setVisibility(View.VISIBLE);
		indicator.getLayoutParams().height = (int) distance;
		indicator.setState(distance >= threshold ? LoadingLayout.RELEASE : LoadingLayout.PULL);
		indicator.requestLayout();
	}
}
