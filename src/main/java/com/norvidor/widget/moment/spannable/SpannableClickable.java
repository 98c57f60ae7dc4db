/*
 * A clickable span that draws its text in the colour given to the constructor, with no underline;
 * subclasses supply onClick.
 */
package com.norvidor.widget.moment.spannable;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 可点击的文字（名字），指定文字颜色，不带下划线
 */
public abstract class SpannableClickable extends ClickableSpan {
	private final int textColor;

	public SpannableClickable(int textColor) {
		this.textColor = textColor;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// super runs first, so the colour and underline set below override the link styling it
		// applies.
		super.updateDrawState(ds);
		ds.setColor(textColor);
		ds.setUnderlineText(false);
	}
}
