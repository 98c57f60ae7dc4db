/*
 * A ViewFlipper that shows one item at a time. Every 3 seconds it slides the current item up and
 * out while the next one slides in from below. setViews replaces all children, makes each one's
 * click report its list position, and starts flipping only when there are at least two. onResume
 * and onPause let the hosting screen restart and stop the timer.
 */
package com.norvidor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 向上滚动的跑马灯（首页资讯条），每条是一个 view，点击回调位置
 */
public class UPMarqueeView extends ViewFlipper {
	private static final int INTERVAL = 3000;
	private static final int ANIM_DURATION = 500;
	private OnItemClickListener onItemClickListener;

	public UPMarqueeView(Context context) {
		super(context);
		init();
	}

	public UPMarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setFlipInterval(INTERVAL);
		// The in animation moves from one own height below to the resting position; the out
		// animation moves from rest to one height above.
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(ANIM_DURATION);
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
		out.setDuration(ANIM_DURATION);
		setInAnimation(in);
		setOutAnimation(out);
	}

	/**
	 * 设置要滚动的 view，多于一条时开始滚动
	 */
	public void setViews(final List<View> views) {
		// Flipping is stopped before the children are removed, so the timer does not flip while
		// they are replaced. A null or empty list leaves the view empty and stopped.
		stopFlipping();
		removeAllViews();
		if (views == null || views.isEmpty()) {
			return;
		}
		for (int i = 0; i < views.size(); i++) {
			// Captured separately for each item, so each click listener reports its own index.
			final int position = i;
			final View view = views.get(i);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(position, view);
					}
				}
			});
			addView(view);
		}
		if (views.size() > 1) {
			startFlipping();
		}
	}

	public void onResume() {
		if (getChildCount() > 1) {
			startFlipping();
		}
	}

	public void onPause() {
		stopFlipping();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(int position, View view);
	}
}
