/*
 * Lays out image views built in code and loads each URL through the shared ImageLoader. In single
 * mode, the one child gets the requested pixel size, scaled down proportionally if it is wider
 * than the available width. Otherwise the children form a grid of square cells: 2 columns for
 * exactly 4 images, 3 columns otherwise. showImages reuses existing children, trims extras and
 * creates missing ones, then requests layout. onMeasure sizes the children and onLayout places
 * them by column and row. Clicks and long clicks report the child index together with the whole
 * url array.
 */
package com.norvidor.widget.composing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 动态里的图片区：一张图按给定宽高显示（超出可用宽度时等比缩小），
 * 多张图按九宫格显示（4 张时每行 2 张，其余每行 3 张）。点击/长按回调图片序号和全部地址。
 */
public class MultyPicView extends ViewGroup {
	private static final int GRID_COLUMNS = 3;
	/**
	 * The click listeners read this field at click time, so a reused child reports the current
	 * array.
	 */
	private String[] urls = new String[0];
	/**
	 * Caps how many children are created; URLs beyond the cap still reach the callbacks through
	 * urls.
	 */
	private int maxChildCount = 9;
	private boolean single;
	private int singleWidth, singleHeight;
	/**
	 * Gap between cells: 4dp converted to pixels.
	 */
	private final int spacing;
	private ClickCallback clickCallback;

	public MultyPicView(Context context) {
		this(context, null);
	}

	public MultyPicView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultyPicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		spacing = (int) (4 * getResources().getDisplayMetrics().density);
	}

	public void setMaxChildCount(int maxChildCount) {
		this.maxChildCount = maxChildCount;
	}

	public void setClickCallback(ClickCallback clickCallback) {
		this.clickCallback = clickCallback;
	}

	/**
	 * 显示一张图，宽高为像素
	 */
	public void setSingleImg(String url, int width, int height) {
		single = true;
		singleWidth = width;
		singleHeight = height;
		showImages(new String[] { url });
	}

	/**
	 * 按九宫格显示多张图，最多 maxChildCount 张
	 */
	public void setImgs(String[] imgs) {
		single = false;
		showImages(imgs == null ? new String[0] : imgs);
	}

	private void showImages(String[] imgs) {
		urls = imgs;
		// Example: 12 urls with the default cap give 9 children; going from 9 children to 4 urls
		// removes the last 5.
		int count = Math.min(imgs.length, maxChildCount);
		while (getChildCount() > count) {
			removeViewAt(getChildCount() - 1);
		}
		for (int i = 0; i < count; i++) {
			ImageView imageView;
			if (i < getChildCount()) {
				imageView = (ImageView) getChildAt(i);
			} else {
				// Views are created only for positions that have none yet. Because children are
				// only ever removed from the end, the index baked into each listener matches the
				// child's position.
				imageView = createImageView(i);
				addView(imageView);
			}
			ImageLoader.getInstance().displayImage(imgs[i], imageView);
		}
		requestLayout();
	}

	private ImageView createImageView(final int index) {
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickCallback != null) {
					clickCallback.callback(index, urls);
				}
			}
		});
		imageView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (clickCallback != null) {
					clickCallback.onLongCall(index, urls);
				}
				return true;
			}
		});
		return imageView;
	}

	private int columns() {
		return getChildCount() == 4 ? 2 : GRID_COLUMNS;
	}

	private int cellSize(int width) {
		// Always divides by 3, even when columns() is 2, so a 4-image grid uses the same cell size
		// as the 3-column grid. For width 300 and spacing 8: (300 - 16) / 3 = 94.
		return (width - (GRID_COLUMNS - 1) * spacing) / GRID_COLUMNS;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int count = getChildCount();
		int width = 0, height = 0;
		if (count == 0) {
			width = 0;
		} else if (single) {
			width = singleWidth;
			height = singleHeight;
			if (available > 0 && width > available) {
				// Keeps the aspect ratio, and the long cast keeps the product from overflowing an
				// int. Example: 800x600 into 400 available gives height 600 * 400 / 800 = 300.
				height = (int) ((long) height * available / width);
				width = available;
			}
			getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		} else {
			int cell = cellSize(available);
			int columns = columns();
			// Ceiling division: 5 images in 3 columns need 2 rows.
			int rows = (count + columns - 1) / columns;
			int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
			for (int i = 0; i < count; i++) {
				getChildAt(i).measure(cellSpec, cellSpec);
			}
			// With cell 94 and spacing 8, 4 images in 2 columns give width 2 * 102 - 8 = 196, and
			// the 2 rows give the same height.
			width = Math.min(count, columns) * (cell + spacing) - spacing;
			height = rows * (cell + spacing) - spacing;
		}
		// The height ignores the parent's height spec and always uses the computed content height.
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				height + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		int left = getPaddingLeft();
		int top = getPaddingTop();
		if (single) {
			View child = getChildAt(0);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			return;
		}
		int columns = columns();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Every grid child was measured to the same cell size, so its measured width is the
			// cell size.
			int cell = child.getMeasuredWidth();
			int x = left + (i % columns) * (cell + spacing);
			int y = top + (i / columns) * (cell + spacing);
			child.layout(x, y, x + cell, y + cell);
		}
	}

	public interface ClickCallback {
		/** 点击第 index 张图 */
		void callback(int index, String[] urls);

		/** 长按第 index 张图 */
		void onLongCall(int index, String[] urls);
	}
}
