/*
 * One helper that scrolls a ScrollView to its end.
 */
package com.norvidor.utils;

import android.view.View;
import android.widget.ScrollView;

/**
 * 控件工具类
 */
public class ViewUtil {

	/**
	 * 布局完成后滚动到底部
	 */
	public static void scroll2Bottom(final ScrollView scrollView) {
		if (scrollView == null) {
			return;
		}
		// Posting delays the scroll until after pending layout, so newly added children are
		// measured and counted in the scroll range.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_DOWN);
			}
		});
	}
}
