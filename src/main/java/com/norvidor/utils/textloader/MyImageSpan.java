/*
 * Image span that centres its bitmap vertically in the text line: getSize stretches the line
 * metrics around the image height, and draw shifts the canvas to the middle of the line before
 * painting.
 */
package com.norvidor.utils.textloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class MyImageSpan extends ImageSpan{

	public MyImageSpan(Context context, Bitmap b) {
		super(context, b);
	}
 
	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
		if (fm != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int drHeight = rect.bottom - rect.top;
 
			// With a 40px image and a 20px font, top is 15 and bottom 25, so ascent -25 and
			// descent 15 give a 40px line.
			int top = drHeight / 2 - fontHeight / 4;
			int bottom = drHeight / 2 + fontHeight / 4;
 
			fm.ascent = -bottom;
			fm.top = -bottom;
			fm.bottom = top;
			fm.descent = top;
		}
		return rect.right;
	}
 
	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		canvas.save();
		int transY = 0;
		// Centres in the line: top 0, bottom 60 and image bottom 40 give transY 10.
		transY = ((bottom - top) - b.getBounds().bottom) / 2   + top;
		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}
 
}
