/*
 * Tracks one press at a time on a TextView's text. ACTION_DOWN first clears any earlier highlight,
 * then looks for a ClickableSpan under the touch point. If one is found, its range is highlighted
 * with a background span and a selection, and the gesture is claimed. If none is found, isPassToTv
 * is set and, when a line color was given, the whole widget background is painted. ACTION_UP
 * clears the highlight and fires the span only if the finger is still on the same span.
 * ACTION_CANCEL only clears it.
 */
package com.norvidor.widget.moment.spannable;

import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 处理文字中 ClickableSpan 的点击：按下时给被点的文字加背景色，抬起时触发点击。
 * 按在 span 以外时 isPassToTv() 为 true，点击交给 TextView 自己；
 * 给了整行颜色时，按下期间 TextView 背景显示该颜色。
 */
public class CircleMovementMethod extends BaseMovementMethod {
	private final int clickableSpanBgClr;
	private final int clickableLineBgClr;
	private final boolean hasLineBg;
	/**
	 * Starts as true, so a caller asking before any press lets the TextView handle the click.
	 */
	private boolean isPassToTv = true;
	private ClickableSpan pressedSpan;
	private BackgroundColorSpan bgSpan;
	private TextView pressedWidget;
	private Spannable pressedBuffer;
	/**
	 * The background saved at press time, which up() puts back.
	 */
	private Drawable originalBackground;
	private boolean lineBgShown;

	public CircleMovementMethod(int clickableSpanBgClr) {
		this.clickableSpanBgClr = clickableSpanBgClr;
		this.clickableLineBgClr = 0;
		this.hasLineBg = false;
	}

	public CircleMovementMethod(int clickableSpanBgClr, int clickableLineBgClr) {
		this.clickableSpanBgClr = clickableSpanBgClr;
		this.clickableLineBgClr = clickableLineBgClr;
		this.hasLineBg = true;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// Clears state left by a gesture that never finished before a new one starts.
			up();
			pressedWidget = widget;
			pressedBuffer = buffer;
			ClickableSpan span = findSpan(widget, buffer, event);
			if (span != null) {
				isPassToTv = false;
				pressedSpan = span;
				int start = buffer.getSpanStart(span);
				int end = buffer.getSpanEnd(span);
				bgSpan = new BackgroundColorSpan(clickableSpanBgClr);
				buffer.setSpan(bgSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				Selection.setSelection(buffer, start, end);
				return true;
			}
			isPassToTv = true;
			if (hasLineBg) {
				originalBackground = widget.getBackground();
				widget.setBackgroundColor(clickableLineBgClr);
				lineBgShown = true;
			}
			// Returning false leaves the touch to the TextView.
			return false;
		}
		if (action == MotionEvent.ACTION_UP) {
			ClickableSpan span = pressedSpan;
			up();
			// Releasing outside the pressed span, or on a different span, drops the click but
			// still reports the gesture as handled.
			if (span != null && span == findSpan(widget, buffer, event)) {
				span.onClick(widget);
				return true;
			}
			return span != null;
		}
		if (action == MotionEvent.ACTION_CANCEL) {
			up();
		}
		return pressedSpan != null;
	}

	private ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
		// Converts touch coordinates to layout coordinates by removing padding and adding scroll.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		Layout layout = widget.getLayout();
		if (layout == null) {
			return null;
		}
		int line = layout.getLineForVertical(y);
		// Touches past the ends of a line's text, such as the empty right part of a short line,
		// find no span.
		if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
			return null;
		}
		int off = layout.getOffsetForHorizontal(line, x);
		ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
		// When spans overlap at this offset, the first one returned is used.
		return links.length > 0 ? links[0] : null;
	}

	/**
	 * 按在 span 以外（点击应交给 TextView）时为 true
	 */
	public boolean isPassToTv() {
		return isPassToTv;
	}

	/**
	 * 去掉按下时加的背景色
	 */
	public void up() {
		if (pressedBuffer != null) {
			if (bgSpan != null) {
				pressedBuffer.removeSpan(bgSpan);
			}
			Selection.removeSelection(pressedBuffer);
		}
		if (lineBgShown && pressedWidget != null) {
			pressedWidget.setBackgroundDrawable(originalBackground);
		}
		// The flags and span fields are reset every time, so calling up twice does no harm.
		lineBgShown = false;
		bgSpan = null;
		pressedSpan = null;
	}
}
