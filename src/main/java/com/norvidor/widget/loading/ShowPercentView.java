/*
 * Draws a faint full ring, a white arc for the progress fraction starting at the top and going
 * clockwise, and the percentage text centered inside. setPercent clamps the value and calls
 * postInvalidate, which queues a redraw on the UI thread. The volatile field makes the new value
 * visible to onDraw there.
 */
package com.norvidor.widget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形百分比进度（大图加载进度）。setPercent 可在非 UI 线程调用。
 */
public class ShowPercentView extends View {
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private volatile int percent;

	public ShowPercentView(Context context) {
		super(context);
		init();
	}

	public ShowPercentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ShowPercentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(3 * density);
		circlePaint.setColor(0x66FFFFFF);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(3 * density);
		arcPaint.setColor(Color.WHITE);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(12 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 进度归零
	 */
	public void initialize() {
		setPercent(0);
	}

	/**
	 * 设置进度 0~100，超过 100 按 100 显示
	 */
	public void setPercent(int percent) {
		// Clamped to 0..100: -5 shows 0% and 150 shows 100%.
		this.percent = Math.max(0, Math.min(100, percent));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = circlePaint.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight());
		// The oval is the largest centered square, inset by one stroke width on each side so the
		// stroke stays inside the view.
		float left = (getWidth() - size) / 2 + stroke;
		float top = (getHeight() - size) / 2 + stroke;
		oval.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
		canvas.drawOval(oval, circlePaint);
		// -90 degrees is twelve o'clock, so 25 percent sweeps 90 degrees clockwise to three
		// o'clock.
		canvas.drawArc(oval, -90, 360f * percent / 100, false, arcPaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Moves the baseline by half of ascent plus descent, so the text's vertical middle lands
		// on the circle's center.
		float baseline = oval.centerY() - (fm.ascent + fm.descent) / 2;
		canvas.drawText(percent + "%", oval.centerX(), baseline, textPaint);
	}
}
