/*
 * A text field that keeps touch drags for itself when placed inside a scrolling parent, so its own
 * text can scroll instead of the parent.
 */
package com.norvidor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class EditTextForScrollview extends EditText {
    private EditTextForScrollview mthis = this;

    public EditTextForScrollview(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    public EditTextForScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextForScrollview(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 解决EditText在ScrollView中滑动的问题
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // On a press and on each move, the parent is told not to intercept, so the ScrollView
            // cannot take over the gesture; the event still goes on to EditText's normal handling
            // below.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
        }
        return super.onTouchEvent(event);
    }

}
