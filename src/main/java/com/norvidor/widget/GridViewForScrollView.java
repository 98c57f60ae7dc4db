/*
 * A grid that measures to the full height of all its rows, so it can sit inside a ScrollView
 * without a blank or cut-off bottom.
 */
package com.norvidor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * @description :适合在scrollview中使用，防止gridView加载不完整，底部显示空白
 */
public class GridViewForScrollView extends GridView {

    public GridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewForScrollView(Context context) {
        super(context);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

	    /* 
         * 重写这个方法，让gridview完全显示
	     */

        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the biggest size that fits beside the two mode bits, and
        // AT_MOST lets the grid size itself to its content up to that bound.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
