/*
 * Measures a ListView with a very large AT_MOST height so it grows to fit every row and leaves
 * scrolling to an enclosing ScrollView.
 */
package com.norvidor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * @description :适合在scrollview中使用，让listView显示全部行
 */
public class ListViewForScrollView extends ListView {

	public ListViewForScrollView(Context context) {
		super(context);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以最大高度测量，所有行都显示出来，由外层的ScrollView滚动
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The size is shifted right by 2 because a MeasureSpec keeps its mode in the top two bits;
		// the full Integer.MAX_VALUE would spill into them.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
