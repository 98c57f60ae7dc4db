/*
 * A RelativeLayout that pops a small icon up near its bottom-right corner. addHeart adds a new
 * ImageView at the caller's offsets, fades and scales it in over 700 ms, and removes it when the
 * animation ends. init, which every constructor calls, loads the drawable once and builds the
 * layout params template. Every added view shows the same Drawable instance.
 */
package com.norvidor.widget.periscope;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.recyclerviewtest.recycler.DensityUtil;
import com.norvidor.R;

public class VotPeriscopeLayout extends RelativeLayout{

	private int mWidth;
	private int mHeight;
	private int marginsBottom = 0;
	private int marginsLeft = 0;
	private int dHeight;
	private int dWidth;
	private LayoutParams lp;
	private Drawable drawables;
	public VotPeriscopeLayout(Context context) {
		super(context);
		init();
	}

	public VotPeriscopeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VotPeriscopeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@TargetApi(21)
	@SuppressLint("NewApi")
	public VotPeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init(){
		// The icon's intrinsic size sets every view's width and height and feeds the margin
		// offsets in addHeart.
		drawables = getResources().getDrawable(R.drawable.icon_persent_small_red);
		dHeight = drawables.getIntrinsicHeight();
		dWidth = drawables.getIntrinsicWidth();
		lp = new LayoutParams(dWidth, dHeight);
		// Hearts anchor to the bottom-right corner and margins count from there.
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();
	}


	@SuppressLint("NewApi")
	public void addHeart(int bottomMargin, int leftMargin){

		this.marginsBottom = bottomMargin;
		this.marginsLeft = leftMargin;
		// Each heart gets its own copy of the params, so a later heart's margins leave it in place.
		lp = new LayoutParams(lp);
		// Arguments are left, top, right, bottom, so the value passed as leftMargin becomes the
		// right margin. Example: leftMargin 200, dWidth 40 and 3dp = 9px give a right margin of
		// 151. bottomMargin 50 with dHeight 40 gives 50 + 40/3 = 63 in integer division.
		lp.setMargins(0,0,marginsLeft-dWidth-DensityUtil.dip2px(getContext(),3), marginsBottom + dHeight/3);
		final ImageView imageView = new ImageView(getContext());
		imageView.setImageDrawable(drawables);
		imageView.setLayoutParams(lp);
		addView(imageView);
		Animator headAnimator = getAnimator(imageView);
		// Removing the view on end keeps finished icons from piling up in the layout.
		headAnimator.addListener(new AnimEndListener(imageView));
		headAnimator.start();
	}

	/**
	 * Removes its one view from the layout once the animation ends, which also happens after a
	 * cancel.
	 */
	@SuppressLint("NewApi")
	private	class AnimEndListener extends AnimatorListenerAdapter {
		private View target;

		public AnimEndListener(View target) {
			this.target = target;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			removeView(target);
		}
	};

	/**
	 * The outer set plays only the enter set, and setTarget passes the view on to the child
	 * animators.
	 */
	@SuppressLint("NewApi")
	private Animator getAnimator(View target) {

		AnimatorSet enter = getEnterAnimtor(target);

		AnimatorSet finalSet = new AnimatorSet();
		finalSet.playSequentially(enter);
		finalSet.setTarget(target);
		return finalSet;
	}
	/**
	 * Alpha runs 0 to 1 while both scales run 0 to 1.1, together and linearly over 700 ms. The
	 * icon ends slightly larger than its intrinsic size and fully opaque.
	 */
	@SuppressLint("NewApi")
	private AnimatorSet getEnterAnimtor(View target) {

		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0f, 1f);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 0f, 1.1f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0f, 1.1f);
		
		AnimatorSet animSet = new AnimatorSet();
		animSet.setDuration(700);
		animSet.setInterpolator(new LinearInterpolator());
		animSet.playTogether(alpha, scaleX, scaleY);
		animSet.setTarget(target);
		return animSet;
	}
}
