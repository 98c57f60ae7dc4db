/*
 * Lays adapter items out in two columns inside a vertical ScrollView whose single child stacks a
 * header container, the column layout and a footer container. populate rebuilds the cells when the
 * adapter is set or reports a change, offering each cell's existing child back as convertView.
 * ColumnLayout measures each cell and places it in whichever column is currently shorter. Every
 * item view is created and kept at once; nothing is recycled as it scrolls off screen.
 */
package com.norvidor.widget.staggeredgridView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 两列瀑布流：头部 view + 两列条目（每个条目放到当前较短的一列）+ 底部 view，整体纵向滚动。
 * 条目点击的位置包含头部（有头部时条目 0 的位置是 1）；滚到底部时回调 OnLoadmoreListener。
 */
public class StaggeredGridView extends ScrollView {
	private static final int COLUMN_COUNT = 2;
	private final FrameLayout headerContainer;
	private final FrameLayout footerContainer;
	private final ColumnLayout columnLayout;
	/**
	 * One FrameLayout per adapter position, in the same order as the children of columnLayout.
	 */
	private final List<FrameLayout> cells = new ArrayList<FrameLayout>();
	private ListAdapter adapter;
	private OnItemClickListener onItemClickListener;
	private OnLoadmoreListener onLoadmoreListener;
	/** 到达底部后只回调一次，数据变化后才允许再次回调 */
	private boolean loadmoreNotified;
	/**
	 * Both change and invalidation rebuild everything, since populate reads only the adapter's
	 * current count and views.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Stretches the content to at least the viewport height, so a short list still fills the
		// view.
		setFillViewport(true);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		headerContainer = new FrameLayout(context);
		columnLayout = new ColumnLayout(context);
		footerContainer = new FrameLayout(context);
		content.addView(headerContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		content.addView(columnLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		content.addView(footerContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setAdapter(ListAdapter adapter) {
		// The observer is removed from the old adapter so it no longer triggers populate.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// With a null adapter the count is 0, so populate removes every cell.
		populate();
	}

	public void setHeaderView(View view) {
		headerContainer.removeAllViews();
		if (view != null) {
			headerContainer.addView(view);
		}
	}

	public void setFooterView(View view) {
		footerContainer.removeAllViews();
		if (view != null) {
			footerContainer.addView(view);
		}
	}

	public void showFooterView() {
		footerContainer.setVisibility(View.VISIBLE);
	}

	public void hideFooterView() {
		footerContainer.setVisibility(View.GONE);
	}

	public void setSelectionToTop() {
		scrollTo(0, 0);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void setOnLoadmoreListener(OnLoadmoreListener listener) {
		this.onLoadmoreListener = listener;
	}

	/**
	 * 按适配器重建条目，已有的条目 view 作为 convertView 复用
	 */
	private void populate() {
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			FrameLayout cell;
			if (i < cells.size()) {
				cell = cells.get(i);
			} else {
				cell = new FrameLayout(getContext());
				// Cells are reused by index, so a cell's captured position never changes; the
				// click checks it against the current count in case the list has shrunk.
				final int position = i;
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null && adapter != null && position < adapter.getCount()) {
							// setHeaderView clears the container before adding, so the header adds
							// at most one to the position.
							int headerCount = headerContainer.getChildCount() > 0 ? 1 : 0;
							onItemClickListener.onItemClick(StaggeredGridView.this, v, position + headerCount,
									adapter.getItemId(position));
						}
					}
				});
				cells.add(cell);
				columnLayout.addView(cell);
			}
			// The cell's first child is the view the adapter returned last time.
			View convertView = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
			View view = adapter.getView(i, convertView, cell);
			// Only a new view replaces the cell's content; it is first detached from any other
			// parent, because addView throws for a view that already has one.
			if (view != convertView) {
				cell.removeAllViews();
				if (view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				cell.addView(view);
			}
		}
		// Extra cells are dropped from the end, so a shrinking list keeps its first cells and
		// their views.
		while (cells.size() > count) {
			columnLayout.removeView(cells.remove(cells.size() - 1));
		}
		// Resetting the flag lets the next scroll to the bottom ask for more once the new page is
		// in.
		loadmoreNotified = false;
		columnLayout.requestLayout();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		View content = getChildAt(0);
		// Only downward scrolls count; t not greater than oldt skips upward moves.
		if (content == null || onLoadmoreListener == null || t <= oldt) {
			return;
		}
		// The bottom is reached when the visible bottom edge meets the content height less bottom
		// padding: with an 800 px viewport, 2000 px content and no padding, it fires once t
		// reaches 1200.
		if (t + getHeight() >= content.getHeight() - getPaddingBottom()) {
			if (!loadmoreNotified) {
				loadmoreNotified = true;
				onLoadmoreListener.onLoadmore();
			}
		}
	}

	/**
	 * 放条目的两列布局：每个条目宽为列宽，依次放到较短的一列
	 */
	private static class ColumnLayout extends ViewGroup {
		/**
		 * Running height of each column, refilled at the start of every measure and layout pass.
		 */
		private final int[] columnTops = new int[COLUMN_COUNT];

		ColumnLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Integer division leaves any odd pixel of width unused at the right.
			int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT;
			int childWidthSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
			// An UNSPECIFIED height lets each cell take its full content height.
			int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			Arrays.fill(columnTops, 0);
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue;
				}
				child.measure(childWidthSpec, childHeightSpec);
				// The column is chosen after measuring, and onLayout repeats the same choice with
				// the same heights, so both passes put each child in the same column.
				int column = shortestColumn();
				columnTops[column] += child.getMeasuredHeight();
			}
			int height = 0;
			for (int top : columnTops) {
				height = Math.max(height, top);
			}
			setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int columnWidth = (r - l - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT;
			// Layout starts both tops at the top padding where measuring starts at 0; the offset
			// is equal for both columns, so the column choices match.
			Arrays.fill(columnTops, getPaddingTop());
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue;
				}
				int column = shortestColumn();
				int left = getPaddingLeft() + column * columnWidth;
				int top = columnTops[column];
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
				columnTops[column] += child.getMeasuredHeight();
			}
		}

		private int shortestColumn() {
			int column = 0;
			for (int i = 1; i < COLUMN_COUNT; i++) {
				// Strict less-than sends ties to the lower index, so equal columns fill the left
				// first; heights of 300 and 200 send the next cell to the right.
				if (columnTops[i] < columnTops[column]) {
					column = i;
				}
			}
			return column;
		}
	}

	public interface OnItemClickListener {
		void onItemClick(StaggeredGridView parent, View view, int position, long id);
	}

	public interface OnLoadmoreListener {
		void onLoadmore();
	}
}
