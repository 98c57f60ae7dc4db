/*
 * Replacement for the customised local copy of the handmark pull-to-refresh library, which no registry serves: the indicator shown above (pull from start) or below (pull from end) the
 * refreshable view: an optional icon, a label that follows the pull state, and the last-updated
 * line. Plain text only, no running animation.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class LoadingLayout extends LinearLayout implements ILoadingLayout {
	static final int PULL = 0, RELEASE = 1, REFRESHING = 2;

	private final ImageView icon;
	private final TextView label;
	private final TextView subLabel;
	private CharSequence pullLabel;
	private CharSequence releaseLabel;
	private CharSequence refreshingLabel = "正在刷新...";
	private int state = PULL;

	LoadingLayout(Context context, boolean start) {
		super(context);
		pullLabel = start ? "下拉刷新" : "上拉加载更多";
		releaseLabel = start ? "松开刷新" : "松开加载更多";
		setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		icon = new ImageView(context);
		icon.setVisibility(View.GONE);
		addView(icon);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		label = new TextView(context);
		subLabel = new TextView(context);
		subLabel.setVisibility(View.GONE);
		texts.addView(label);
		texts.addView(subLabel);
		addView(texts);
		setState(PULL);
	}

	void setState(int state) {
		this.state = state;
		label.setText(state == REFRESHING ? refreshingLabel : state == RELEASE ? releaseLabel : pullLabel);
	}

	CharSequence getLabel() {
		return label.getText();
	}

	@Override
	public void setLastUpdatedLabel(CharSequence text) {
		subLabel.setText(text);
		subLabel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		icon.setImageDrawable(drawable);
		icon.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setPullLabel(CharSequence text) {
		pullLabel = text;
		setState(state);
	}

	@Override
	public void setRefreshingLabel(CharSequence text) {
		refreshingLabel = text;
		setState(state);
	}

	@Override
	public void setReleaseLabel(CharSequence text) {
		releaseLabel = text;
		setState(state);
	}
}
