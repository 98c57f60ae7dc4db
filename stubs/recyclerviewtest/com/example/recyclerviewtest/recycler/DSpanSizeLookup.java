/*
 * Replacement for the local "recyclerviewtest" helper module, which no registry serves: header and footer rows of a DRecyclerViewAdapter take the whole row
 * (all spans), item rows one span.
 */
package com.example.recyclerviewtest.recycler;

public class DSpanSizeLookup {
	private final DRecyclerViewAdapter adapter;
	private final int spanCount;

	public DSpanSizeLookup(DRecyclerViewAdapter adapter, int spanCount) {
		this.adapter = adapter;
		this.spanCount = spanCount;
	}

	public int getSpanSize(int position) {
		return adapter.isHeaderOrFooter(position) ? spanCount : 1;
	}
}
