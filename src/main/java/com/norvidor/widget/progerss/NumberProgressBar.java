/*
 * Draws a horizontal bar as a thick reached line, the percentage text, then a thin unreached line,
 * with the text riding at the end of the reached part. Height comes from the text size plus
 * padding, and width is whatever the parent offers. setProgress clamps the value and asks for a
 * redraw, and onDraw works out every position from progress on each pass.
 */
package com.norvidor.widget.progerss;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带数字的横向进度条：已完成部分 + 百分比文字 + 未完成部分
 */
public class NumberProgressBar extends View {
	private static final int MAX = 100;
	private static final int REACHED_COLOR = 0xFFF5B037;
	private static final int UNREACHED_COLOR = 0xFFCCCCCC;
	private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float textOffset;
	private int progress;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		reachedPaint.setColor(REACHED_COLOR);
		reachedPaint.setStrokeWidth(2 * density);
		unreachedPaint.setColor(UNREACHED_COLOR);
		unreachedPaint.setStrokeWidth(1 * density);
		textPaint.setColor(REACHED_COLOR);
		textPaint.setTextSize(10 * density);
		// All sizes are dp scaled to pixels: at density 2 the reached stroke is 4 px, the
		// unreached 2 px, the text 20 px and each gap beside the text 6 px.
		textOffset = 3 * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Descent minus ascent is the full text line height, so the bar is just tall enough for
		// the percentage; resolveSize lets an exact or smaller parent size win.
		int height = (int) (textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	/**
	 * 设置进度 0~100
	 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(MAX, progress));
		// postInvalidate can be called from any thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = progress + "%";
		float textWidth = textPaint.measureText(text);
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		// The reached line spans only the width left after the text and its two gaps, so at 100%
		// the text ends at the right edge. Example: 300 px wide, no padding, text 30 px and gaps 6
		// px leave 258 px; at 50% the reached line ends at 129.
		float available = right - left - textWidth - 2 * textOffset;
		float centerY = getHeight() / 2f;
		float reachedEnd = left + available * progress / MAX;
		if (progress > 0) {
			canvas.drawLine(left, centerY, reachedEnd, centerY, reachedPaint);
		}
		float textStart = reachedEnd + textOffset;
		// Ascent is negative, so shifting the baseline by half of descent plus ascent centres the
		// glyphs on centerY.
		canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		float unreachedStart = textStart + textWidth + textOffset;
		// At 100% unreachedStart works out equal to right, so no unreached line is drawn.
		if (unreachedStart < right) {
			canvas.drawLine(unreachedStart, centerY, right, centerY, unreachedPaint);
		}
	}
}
