/*
 * Wraps the list footer layout, a progress bar and a message, and keeps two flags a list can poll:
 * isLoading while a page is being fetched and isAllEnd once nothing more remains. showLoading and
 * onAllEnd update both the flags and the view, while hideLoading only resets the flags and leaves
 * the view as it was.
 */
package com.norvidor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvidor.R;

/**
 * 本类用来包装底部加载视图
 * 
 */
@SuppressLint("NewApi")
public class LoadingBottomLayout extends FrameLayout {
	private View view = null;
	private ProgressBar pb;
	private TextView tv;
	private boolean isAllEnd = false;
	private boolean isLoading = false;
	private Context mContext;

	public LoadingBottomLayout(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public void initView() {
		view = View.inflate(mContext, R.layout.add_list_footer_view, null);
		pb = (ProgressBar) view.findViewById(R.id.add_list_loading_footer_pb);
		tv = (TextView) view.findViewById(R.id.add_list_loading_footer_tv);
		this.addView(view);
	}

	public void showLoading() {
		this.setFocusable(true);
		if (pb.getVisibility() == View.GONE) {
			pb.setVisibility(View.VISIBLE);
		}
		tv.setText("正在加载中...");
		isLoading = true;
		// Starting a load clears the end state, so a list can load again after reaching the
		// bottom.
		isAllEnd = false;
	}

	public boolean isLoading() {
		return isLoading;
	}

	public boolean isAllEnd() {
		return isAllEnd;
	}

	public void hideLoading() {
		isLoading = false;
		isAllEnd = false;
	}

	public void onAllEnd() {
		isLoading = false;
		isAllEnd = true;
		if (pb.getVisibility() == View.VISIBLE) {
			pb.setVisibility(View.GONE);
		}
		tv.setText("已到底部");
	}
}
