/*
 * Replacement for the local "recyclerviewtest" helper module, which no registry serves: a StaggeredGridLayoutManager that keeps a DSpanSizeLookup, which the
 * DRecyclerViewAdapter reads to give header and footer rows the full width.
 */
package com.example.recyclerviewtest.recycler;

import android.support.v7.widget.StaggeredGridLayoutManager;

public class DStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
	DSpanSizeLookup spanSizeLookup;

	public DStaggeredGridLayoutManager(int spanCount, int orientation) {
		super(spanCount, orientation);
	}

	public void setSpanSizeLookup(DSpanSizeLookup lookup) {
		spanSizeLookup = lookup;
	}
}
