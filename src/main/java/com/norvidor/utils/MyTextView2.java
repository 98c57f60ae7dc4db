/*
 * Draws its text one character at a time, wrapping by hand against a width fixed at construction
 * from the display width minus the custom paddings and margins, then resizes its height to fit the
 * lines drawn.
 */
package com.norvidor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView2 extends TextView {
    private Paint paint;// 画笔
    private String text;// 字符串的内容
    private float textSize;// 文字的大小
    private int textColor;// 字体的颜色
    private float paddingLeft;
    private float paddingRight;
    private float marginLeft;
    private float marginRight;
    private float textShowWidth;
    private final String namespace = "http://www.angellecho.com/";

    public MyTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        // 获取自定义TextView里面的属性
        text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        // These sizes and the color are read as plain integers from the custom namespace,
        // defaulting to 15 and white, and are used as pixels with no density scaling.
        textSize = (float) attrs.getAttributeIntValue(namespace, "textSize", 15);
        textColor = attrs.getAttributeIntValue(namespace, "textColor", Color.WHITE);
        paddingLeft = (float) attrs.getAttributeIntValue(namespace, "paddingLeft", 0);
        paddingRight = (float) attrs.getAttributeIntValue(namespace, "paddingRight", 0);
        marginLeft = (float) attrs.getAttributeIntValue(namespace, "marginLeft", 0);
        marginRight = (float) attrs.getAttributeIntValue(namespace, "marginRight", 0);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        // The context must be an Activity or this cast throws ClassCastException.
        textShowWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() - paddingLeft
                - paddingRight - marginLeft - marginRight;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Each line's baseline sits at textSize times its one-based line number, and x starts at
        // paddingLeft; marginLeft and marginRight only narrow the usable width.
        float textCurrentWidth = 0;
        float textLastWidth = 0;// 当前字符的宽度
        int lineCount = 0;// 文本的行数
        text=getText().toString();
        if (text != null) {
            char[] textArray = text.toCharArray();
            for (int index = 0; index < textArray.length; index++) {
                textLastWidth = paint.measureText(textArray, index, 1);
                if (textArray[index] == '\n') {// 如果是换行符,直接换行
                    lineCount++;
                    textCurrentWidth = 0;
                } else {
                    // A character wraps when it does not fit the remaining width: with 300
                    // available, 290 used and a 12-wide character, 10 < 12 starts a new line.
                    if ((textShowWidth - textCurrentWidth) < textLastWidth) {
                        lineCount++;
                        textCurrentWidth = 0;
                    }
                    // 注意这个地方自定义的View是从屏幕的左上角开始的 x轴
                    canvas.drawText(textArray, index, 1, paddingLeft + textCurrentWidth, textSize
                            * (lineCount + 1), paint);
                    textCurrentWidth += textLastWidth;
                }
            }
            // Height is lines times text size plus 5: two line breaks with size 15 give 3 * 15 + 5
            // = 50.
            setHeight((int) (lineCount + 1) * (int) textSize + 5);
        }

    }
}
