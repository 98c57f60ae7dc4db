/*
 * Spins an image clockwise about its centre at a constant speed of one turn per 1500 ms, starting
 * as soon as it is built; startAnim builds and starts a fresh rotation, which replaces the running
 * one.
 */
package com.norvidor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class CircularRotationLoading extends ImageView{
    public CircularRotationLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    public CircularRotationLoading( Context context) {
        super(context);
        initView();
    }
    public void initView() {
        RotateAnimation rotate = new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotate.setDuration(1500);
        rotate.setFillAfter(true);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        // This is called from the constructors, so the rotation is attached before the view is
        // laid out or shown.
        startAnimation(rotate);
    }
    public void startAnim(){
        initView();
    }
}
