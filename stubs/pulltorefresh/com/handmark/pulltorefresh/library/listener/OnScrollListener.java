/*
 * Replacement for the customised local copy of the handmark pull-to-refresh library, which no registry serves: vertical scroll position of a CustomScrollView / PullToRefreshScrollView.
 */
package com.handmark.pulltorefresh.library.listener;

public interface OnScrollListener {
	void onScroll(int scrollY);
}
