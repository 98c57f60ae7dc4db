/*
 * Replacement for the local "recyclerviewtest" helper module, which no registry serves: pull-to-refresh (see PullToRefreshBase) around a RecyclerView.
 */
package com.example.recyclerviewtest.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class WanRecycleView extends PullToRefreshBase<RecyclerView> {
	public WanRecycleView(Context context) {
		super(context);
	}

	public WanRecycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
		return new RecyclerView(context, attrs);
	}
}
