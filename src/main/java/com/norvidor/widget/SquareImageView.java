/*
 * An ImageView whose height follows its width when only the width is exact: the height equals the
 * width, capped by an AT_MOST limit. An exact width of 300 with a height of at most 200 gives
 * 300x200, and an unbounded height gives 300x300. Any other pair of specs uses ImageView's own
 * measuring.
 */
package com.norvidor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);

        if (modeW == MeasureSpec.EXACTLY && modeH != MeasureSpec.EXACTLY) {
            int valW = MeasureSpec.getSize(widthMeasureSpec);
            int valH = MeasureSpec.getSize(heightMeasureSpec);

            // 避免高度过大。
            if (modeH == MeasureSpec.AT_MOST) {
                valH = Math.min(valW, valH);
            } else {
                valH = valW;
            }

            // Setting the size directly skips ImageView's drawable-based measuring.
            setMeasuredDimension(valW, valH);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
