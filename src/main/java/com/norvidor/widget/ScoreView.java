/*
 * Draws five rating indicators for a score on a 0 to 10 scale, two points per indicator, choosing
 * full, half or none drawables from the rounded score. initializeDrawable computes the indicator
 * rectangles from the view size, the full drawable's aspect ratio and the gravity. Every setter
 * reruns it, because the number of rectangles depends on the score when no none drawable is set.
 * onDraw then only assigns drawables to those rectangles.
 */
package com.norvidor.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.norvidor.R;

public class ScoreView extends View {

	private final static int GRAVITY_LEFT = 1;
	private final static int GRAVITY_CENTER = 2;
	private final static int GRAVITY_RIGHT = 3;
	
	/** 固定的评分指示器个数  */
	private final static int COUNT_SCORE_INDICATOR = 5;
	
	private Drawable mFullDrawable;
	private Drawable mHalfDrawable;
	private Drawable mNoneDrawable;
	/**
	 * GRAVITY_LEFT, CENTER or RIGHT; any other value lays out from the left.
	 */
	private int mGravity;
	private double mScore = 0d;
	/**
	 * Gap in pixels between neighbouring indicators.
	 */
	private int mPaddingDrawable;
	/**
	 * Indicator rectangles; an entry is null when that indicator is not drawn, and the array stays
	 * null until the first layout.
	 */
	private Rect[] bounds = null;
	
	public ScoreView(Context context) {
		super(context);
	}

	public ScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScoreView);
		mFullDrawable = ta.getDrawable(R.styleable.ScoreView_sv0_full);
		mHalfDrawable = ta.getDrawable(R.styleable.ScoreView_sv1_half);
		mNoneDrawable = ta.getDrawable(R.styleable.ScoreView_sv2_none);
		mGravity = ta.getInteger(R.styleable.ScoreView_sv3_gravity, GRAVITY_CENTER);
		mPaddingDrawable = ta.getDimensionPixelOffset(R.styleable.ScoreView_sv4_padding, 0);
		ta.recycle();
	}
	
	 @Override
	 protected void onDraw(Canvas canvas) {
	 	super.onDraw(canvas);
	 	if(mFullDrawable != null) {
	 		// With no rectangles yet, this pass only computes them and draws nothing.
	 		if(bounds == null)
	 			initializeDrawable();
	 		else {
	 			// Score 6.6 rounds to 7: thresholds 2, 4 and 6 are full, 8 is one above the score
	 			// so it is half, and 10 is none.
	 			int score = (int) (mScore + 0.5);
 		 		
	 		    for(int i = 0; i < COUNT_SCORE_INDICATOR; i++) {
	 		    	Drawable d = null;
	 		    	int num = (i+1) * 2;
	 		    	if(num <= score) {
	 		    		d = mFullDrawable;
	 		    		
	 		    	}else if((num - score) < 2) {
 		    			// The half slot falls back to the none drawable when no half drawable is
 		    			// set.
 		    			d = mHalfDrawable != null ? mHalfDrawable : mNoneDrawable;
 		    		
	 		    	}else {
 		    			d = mNoneDrawable;
	 		    	}
	 		    	if(d != null && bounds != null && bounds[i] != null) {
	 		    		d.setBounds(bounds[i]);
	 		    		d.draw(canvas);
	 		    	}
	 		    }
	 		}
	 	}
	 }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initializeDrawable();
		invalidate();
		requestLayout();
	}
	
	private void initializeDrawable() {
	 	if(mFullDrawable != null) {
	 		double halfStar = mScore / 2;
	 		int w = mFullDrawable.getIntrinsicWidth();
	 		int h = mFullDrawable.getIntrinsicHeight();
	 		int maxW = w * COUNT_SCORE_INDICATOR;
	 		
	 		int width = this.getMeasuredWidth();
	 		int height = this.getMeasuredHeight();
	 		// Before measuring, the view claims room for five indicators at intrinsic size.
	 		if(height == 0 || width == 0)
	 			this.setMeasuredDimension(width = maxW, height = h);
	 		// Indicator width follows the view height, keeping the full drawable's aspect: a 20x20
	 		// drawable in a 40px-high view is 40px wide.
	 		w = height * w / h;
	 		
	 		// Without a none drawable only indicators that show something get a rectangle: score 7
	 		// gives (7+1)/2 = 4.
	 		int count = (mNoneDrawable != null) ? COUNT_SCORE_INDICATOR : ((int)(mScore + 0.5) + 1) / 2;
	 		// startX is the space left after the indicators and their gaps; right gravity keeps
	 		// all of it and center keeps half.
	 		int startX = width - count * w - (count-1) * mPaddingDrawable;
	 		
	 		if(mGravity == GRAVITY_LEFT) {
	 			startX = 0;
	 		}else if(mGravity == GRAVITY_CENTER) {
	 			startX = startX / 2;
	 		}else if(mGravity != GRAVITY_RIGHT) {
	 			startX = 0;
	 		}
	 		
	 		if(bounds == null)
	 			bounds = new Rect[COUNT_SCORE_INDICATOR];
	 		
	 		// startY works out to 0, so each rectangle spans the full height.
	 		int startY = (height - height)/2;
	 		for(int i = 0; i < COUNT_SCORE_INDICATOR; i++) {
	 			int sx = startX + i * w + i * mPaddingDrawable;
	 			int ex = sx + w;
	 			if(i < count)
	 				bounds[i] = new Rect(sx, startY, ex, startY + height);
	 			else
	 				bounds[i] = null;
	 		}
	 	}
	}
	
	/**
	 * 设置分值显示的样式 
	 * @param fullDrawable 分值高于1将显示该样式
	 * @param halfDrawable 分值值为1时显示该样式
	 * @param noneDrawable 分值值为0将显示该样式
	 */
	public void setScoreDrawables(int fullDrawable, int halfDrawable, int noneDrawable) {
		Resources r = this.getContext().getResources();
		// Ids of 0 or less keep the current drawable. Bounds are recomputed, as in the
		// Drawable overload.
		if(fullDrawable > 0)
			mFullDrawable = r.getDrawable(fullDrawable);
		if(halfDrawable > 0)
			mHalfDrawable = r.getDrawable(halfDrawable);
		if(noneDrawable > 0)
			mNoneDrawable = r.getDrawable(noneDrawable);
		initializeDrawable();
		invalidate();
		requestLayout();
	}
	
	/**
	 * 设置分值显示的样式 
	 * @param fullDrawable 分值高于1将显示该样式
	 * @param halfDrawable 分值值为1时显示该样式
	 * @param noneDrawable 分值值为0将显示该样式
	 */
	public void setScoreDrawables(Drawable fullDrawable, Drawable halfDrawable, Drawable noneDrawable) {
		// Unlike the id overload, nulls are stored as given; a null full drawable stops onDraw
		// from drawing anything.
		this.mFullDrawable = fullDrawable;
		this.mHalfDrawable = halfDrawable;
		this.mNoneDrawable = noneDrawable;
		initializeDrawable();
		invalidate();
		requestLayout();
	}
	
	public void setNoneDrawable(int noneDrawable) {
		Resources r = this.getContext().getResources();
		// An id of 0 or less removes the none drawable, which switches layout to only the
		// indicators the score needs.
		if(noneDrawable > 0)
			mNoneDrawable = r.getDrawable(noneDrawable);
		else mNoneDrawable = null;
		initializeDrawable();
		invalidate();
		requestLayout();
	}
	
	/**
	 * 设置当前的评分
	 */
	public void setScore(double score) {
		this.mScore = score;
		initializeDrawable();
		invalidate();
		requestLayout();
	}
}
