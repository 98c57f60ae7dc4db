/*
 * Replacement for the local "recyclerviewtest" helper module, which no registry serves: base view holder with typed view look-ups (c / findView) and the item
 * position in the adapter's own data (without the wrapper's header rows).
 */
package com.example.recyclerviewtest.recycler;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DBaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {
	protected DBaseRecyclerViewAdapter adapter;

	public DBaseRecyclerViewHolder(View itemView, DBaseRecyclerViewAdapter adapter) {
		super(itemView);
		this.adapter = adapter;
	}

	public DBaseRecyclerViewHolder(ViewGroup parent, @LayoutRes int layoutRes, DBaseRecyclerViewAdapter adapter) {
		this(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false), adapter);
	}

	public DBaseRecyclerViewHolder(ViewGroup parent, int viewType, @LayoutRes int layoutRes, DBaseRecyclerViewAdapter adapter) {
		this(parent, layoutRes, adapter);
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V c(int id) {
		return (V) itemView.findViewById(id);
	}

	public <V extends View> V findView(int id) {
		return c(id);
	}

	public View findItemView(int id) {
		return itemView.findViewById(id);
	}

	/** Position in the adapter's data: the holder's adapter position less the wrapper's header rows. */
	public int getAdapterItemPosition() {
		int position = getAdapterPosition();
		if (position != RecyclerView.NO_POSITION && adapter != null && adapter.wrapper != null) {
			position -= adapter.wrapper.getHeaderCount();
		}
		return position;
	}

	/** Binds the bean; subclasses override and call super. */
	public void setData(DBaseRecyclerViewHolder holder, T bean, int position) {
	}
}
