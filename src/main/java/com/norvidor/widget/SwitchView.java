/*
 * Draws a rounded track whose color blends from grey to green, with a white round thumb whose
 * position follows progress, a value from 0 (off) to 1 (on). A tap reaches performClick. With no
 * listener set, it flips the state itself. With a listener, it only asks the listener, which must
 * call toggleSwitch or setState to change the state. toggleSwitch animates progress over 200 ms,
 * while setState jumps straight to the end value. Both cancel any running animation first, so two
 * animators never write progress at once.
 */
package com.norvidor.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 仿 iOS 的开关。点击时只通知监听器（toggleToOn/toggleToOff），由调用方决定是否
 * toggleSwitch 切换；没有监听器时直接切换。setState 不带动画。
 */
public class SwitchView extends View {
	private static final int COLOR_ON = 0xFF4CD864;
	private static final int COLOR_OFF = 0xFFE3E3E3;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean isOpened;
	/** 滑块位置 0(关)~1(开) */
	private float progress;
	private ValueAnimator animator;
	private OnStateChangedListener listener;

	public SwitchView(Context context) {
		super(context);
		init();
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Default size is 50x30dp; resolveSize fits it to the parent's constraints, so an exact
		// spec from the parent wins.
		int width = resolveSize((int) (50 * density), widthMeasureSpec);
		int height = resolveSize((int) (30 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float radius = h / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(blend(COLOR_OFF, COLOR_ON, progress));
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		float inset = h * 0.06f;
		float thumbRadius = radius - inset;
		// The thumb center moves from radius to w - radius. For w = 100, h = 60 and progress 0.5:
		// 30 + 40 * 0.5 = 50.
		float cx = radius + (w - 2 * radius) * progress;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, radius, thumbRadius, paint);
	}

	/**
	 * Interpolates each ARGB channel linearly. For red at f = 0.5 between 0xE3 (227) and 0x4C
	 * (76): 227 - 151 * 0.5 = 151.5, truncated to 151.
	 */
	private static int blend(int from, int to, float f) {
		int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f);
		int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f);
		int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f);
		int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f);
		return Color.argb(a, r, g, b);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		// Only ACTION_UP counts as a click. Returning true for ACTION_DOWN is what keeps the rest
		// of the gesture coming here.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		if (listener == null) {
			toggleSwitch(!isOpened);
		} else if (isOpened) {
			listener.toggleToOff();
		} else {
			listener.toggleToOn();
		}
		return true;
	}

	/**
	 * 直接设置开关状态，不播放动画
	 */
	public void setState(boolean isOpened) {
		if (animator != null) {
			animator.cancel();
		}
		this.isOpened = isOpened;
		progress = isOpened ? 1f : 0f;
		invalidate();
	}

	/**
	 * 以动画切换到指定状态
	 */
	public void toggleSwitch(boolean isOpened) {
		if (animator != null) {
			animator.cancel();
		}
		this.isOpened = isOpened;
		// Starts from the current progress, so reversing mid-animation continues from wherever the
		// thumb is.
		animator = ValueAnimator.ofFloat(progress, isOpened ? 1f : 0f);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.listener = listener;
	}

	public interface OnStateChangedListener {
		void toggleToOn();

		void toggleToOff();
	}
}
