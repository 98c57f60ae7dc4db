/*
 * Sizes the image from the stored picture size instead of the drawable, so its height is known
 * before anything is drawn.
 */
package com.norvidor.widget.staggeredgridView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 瀑布流里的图片：适配器填入图片原始宽高 mWidth、mHeight 后，按可用宽度等比计算高度
 */
public class StaggeredGridImageView extends ImageView {
	public int mWidth = 0;
	public int mHeight = 0;

	public StaggeredGridImageView(Context context) {
		super(context);
	}

	public StaggeredGridImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StaggeredGridImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mWidth > 0 && mHeight > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// The long cast keeps width times mHeight from overflowing int; a 540 px column with a
			// 1080 by 1920 picture gives 960 px.
			int height = (int) ((long) width * mHeight / mWidth);
			setMeasuredDimension(width, height);
		} else {
			// Until both sizes are positive, normal ImageView measuring applies.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
