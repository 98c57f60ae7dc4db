/*
 * Replacement for the local "recyclerviewtest" helper module, which no registry serves: wraps a DBaseRecyclerViewAdapter and adds header and footer views
 * around its rows. Any change the inner adapter reports refreshes the wrapper. In a staggered
 * grid the header and footer rows span all columns (or as the manager's DSpanSizeLookup says).
 */
package com.example.recyclerviewtest.recycler;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final int TYPE_HEADER = Integer.MIN_VALUE / 2;
	private static final int TYPE_FOOTER = Integer.MIN_VALUE / 4;

	private final DBaseRecyclerViewAdapter inner;
	private final List<View> headers = new ArrayList<View>();
	private final List<View> footers = new ArrayList<View>();
	private RecyclerView recyclerView;

	public DRecyclerViewAdapter(DBaseRecyclerViewAdapter adapter) {
		inner = adapter;
		inner.wrapper = this;
		inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				notifyDataSetChanged();
			}
		});
	}

	public void addHeaderView(View view) {
		headers.add(view);
		notifyDataSetChanged();
	}

	public void addFooterView(View view) {
		footers.add(view);
		notifyDataSetChanged();
	}

	public int getHeaderCount() {
		return headers.size();
	}

	@Override
	public int getItemCount() {
		return headers.size() + inner.getItemCount() + footers.size();
	}

	boolean isHeaderOrFooter(int position) {
		return position < headers.size() || position >= headers.size() + inner.getItemCount();
	}

	@Override
	public int getItemViewType(int position) {
		if (position < headers.size()) {
			return TYPE_HEADER + position;
		}
		int innerPosition = position - headers.size();
		if (innerPosition >= inner.getItemCount()) {
			return TYPE_FOOTER + innerPosition - inner.getItemCount();
		}
		return inner.getItemViewType(innerPosition);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View fixed = null;
		if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
			fixed = headers.get(viewType - TYPE_HEADER);
		} else if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size()) {
			fixed = footers.get(viewType - TYPE_FOOTER);
		}
		if (fixed == null) {
			return inner.onCreateViewHolder(parent, viewType);
		}
		if (fixed.getParent() instanceof ViewGroup) {
			((ViewGroup) fixed.getParent()).removeView(fixed);
		}
		return new RecyclerView.ViewHolder(fixed) {
		};
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (!isHeaderOrFooter(position)) {
			inner.onBindViewHolder((DBaseRecyclerViewHolder) holder, position - headers.size());
			return;
		}
		RecyclerView.LayoutManager manager = recyclerView == null ? null : recyclerView.getLayoutManager();
		if (manager instanceof StaggeredGridLayoutManager) {
			ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
			StaggeredGridLayoutManager.LayoutParams slp = lp instanceof StaggeredGridLayoutManager.LayoutParams
					? (StaggeredGridLayoutManager.LayoutParams) lp
					: lp != null ? new StaggeredGridLayoutManager.LayoutParams(lp)
					: new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
			int spans = ((StaggeredGridLayoutManager) manager).getSpanCount();
			DSpanSizeLookup lookup = manager instanceof DStaggeredGridLayoutManager
					? ((DStaggeredGridLayoutManager) manager).spanSizeLookup : null;
			slp.setFullSpan(lookup == null || lookup.getSpanSize(position) >= spans);
			holder.itemView.setLayoutParams(slp);
		}
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		this.recyclerView = recyclerView;
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		this.recyclerView = null;
	}
}
