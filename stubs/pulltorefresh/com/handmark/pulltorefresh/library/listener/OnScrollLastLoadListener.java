/*
 * Replacement for the customised local copy of the handmark pull-to-refresh library, which no registry serves: "load more" callbacks. The views call onLoad() when the end is reached;
 * onScrollLastLoad() and onScrollToLast() are the older names of the same event, reached through
 * onLoad's default body, so a caller overrides whichever it knows. onReset(footer, allDataEnd)
 * runs when a refresh or load completes (and when the footer shows the end of the data).
 */
package com.handmark.pulltorefresh.library.listener;

import com.handmark.pulltorefresh.library.LoadingBottomLayout;

public interface OnScrollLastLoadListener {
	default void onLoad() {
		onScrollLastLoad();
	}

	default void onScrollLastLoad() {
		onScrollToLast();
	}

	default void onScrollToLast() {
	}

	default void onReset(LoadingBottomLayout footer, boolean allDataEnd) {
	}
}
