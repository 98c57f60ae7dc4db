/*
 * Image view that tints itself with a color resource while pressed, giving touch feedback without
 * a separate pressed drawable. The tint is applied on finger down and removed on release or
 * cancel, and the public flag turns the effect off.
 */
package com.norvidor.widget.composing;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.norvidor.R;

public class ImageViewChangeBg extends ImageView {
    
	/**
	 * When false, touches pass straight to the base class and no tint is applied.
	 */
	public boolean isCanChangeBg = true;
	
	public ImageViewChangeBg(Context context) {
		super(context);
	}
	
	public ImageViewChangeBg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ImageViewChangeBg(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isCanChangeBg) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.setDrawingCacheEnabled(true);
				this.setColorFilter(this.getResources().getColor(
						R.color.iv_change_bg_color), PorterDuff.Mode.SRC_ATOP);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				this.setColorFilter(null);
				break;
			}
		}
		return super.onTouchEvent(event);
    }
}
