/*
 * Replacement for the customised local copy of the handmark pull-to-refresh library, which no registry serves: the "load more" footer. Hidden, loading ("正在加载中...") or complete
 * ("没有更多了", or the text set with setText); hidden it takes no height.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoadingBottomLayout extends FrameLayout {
	static final int HIDDEN = 0, LOADING = 1, COMPLETE = 2;

	private TextView text;
	private int state = HIDDEN;

	public LoadingBottomLayout(Context context) {
		this(context, null);
	}

	public LoadingBottomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		text = new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setGravity(Gravity.CENTER);
		text.setVisibility(View.GONE);
		addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Sets the text shown (and its colour) in the current state. */
	public void setText(CharSequence content, int color) {
		text.setText(content);
		text.setTextColor(color);
	}

	void setState(int state) {
		this.state = state;
		if (state == LOADING) {
			setText("正在加载中...", Color.GRAY);
		} else if (state == COMPLETE) {
			setText("没有更多了", Color.GRAY);
		}
		text.setVisibility(state == HIDDEN ? View.GONE : View.VISIBLE);
	}

	int getState() {
		return state;
	}
}
