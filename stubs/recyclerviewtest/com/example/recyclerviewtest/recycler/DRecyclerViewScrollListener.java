/*
 * Replacement for the local "recyclerviewtest" helper module, which no registry serves: calls onLoadNextPage when the list is scrolled to its last row (when a
 * downward scroll reaches it, and when scrolling stops there).
 */
package com.example.recyclerviewtest.recycler;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public abstract class DRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
	private boolean atEnd;

	public DRecyclerViewScrollListener() {
	}

	public abstract void onLoadNextPage(RecyclerView view);

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		if (newState == RecyclerView.SCROLL_STATE_IDLE && isAtLastRow(recyclerView)) {
			onLoadNextPage(recyclerView);
		}
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		boolean last = isAtLastRow(recyclerView);
		if (last && !atEnd && dy > 0) {
			onLoadNextPage(recyclerView);
		}
		atEnd = last;
	}

	private static boolean isAtLastRow(RecyclerView recyclerView) {
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		RecyclerView.Adapter adapter = recyclerView.getAdapter();
		if (manager == null || adapter == null || adapter.getItemCount() == 0) {
			return false;
		}
		int lastVisible = RecyclerView.NO_POSITION;
		if (manager instanceof LinearLayoutManager) {
			lastVisible = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
		} else if (manager instanceof StaggeredGridLayoutManager) {
			for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
				lastVisible = Math.max(lastVisible, position);
			}
		}
		return lastVisible >= adapter.getItemCount() - 1;
	}
}
