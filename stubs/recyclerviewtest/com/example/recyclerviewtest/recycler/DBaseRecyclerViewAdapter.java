/*
 * Replacement for the local "recyclerviewtest" helper module, which no registry serves: base adapter over a list of beans. Subclasses build holders in
 * onCreateViewHolder1; binding calls holder.setData(holder, item, position). When wrapped in a
 * DRecyclerViewAdapter its changes are passed on to the wrapper.
 */
package com.example.recyclerviewtest.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class DBaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<DBaseRecyclerViewHolder> {
	public interface ItemOnClickListener<T> {
		void onclick(T bean, int position);

		void onViewClick(T bean, int position);
	}

	public interface ItemOnLongClickListener<T> {
		void onLongClick(T bean, int position, View view);
	}

	protected Context mContext;
	protected ItemOnClickListener<T> mItemOnClickListener;
	protected ItemOnLongClickListener<T> mItemOnLongClickListener;
	private List<T> mData;
	DRecyclerViewAdapter wrapper;

	public DBaseRecyclerViewAdapter(List<T> data, Context context) {
		mData = data;
		mContext = context;
	}

	public List<T> getData() {
		return mData;
	}

	public T getItem(int position) {
		if (mData == null || position < 0 || position >= mData.size()) {
			return null;
		}
		return mData.get(position);
	}

	public void setmItemOnClickListener(ItemOnClickListener<T> listener) {
		mItemOnClickListener = listener;
	}

	public void setmItemOnLongClickListener(ItemOnLongClickListener<T> listener) {
		mItemOnLongClickListener = listener;
	}

	public abstract DBaseRecyclerViewHolder onCreateViewHolder1(ViewGroup parent, int viewType, DBaseRecyclerViewAdapter adapter);

	@Override
	public DBaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return onCreateViewHolder1(parent, viewType, this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(DBaseRecyclerViewHolder holder, int position) {
		holder.setData(holder, getItem(position), position);
	}

	@Override
	public int getItemCount() {
		return mData == null ? 0 : mData.size();
	}
}
