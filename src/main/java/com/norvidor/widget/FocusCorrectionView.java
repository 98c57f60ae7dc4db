/*
 * A focus marker: a dashed cross with a centre dot, orange while focusing and green once focus is
 * done. The constructors set the arm length and attach a pulsing scale animation. preparation
 * restarts that pulse and complete cancels it; both change the colour that onDraw reads on the
 * next redraw.
 */
package com.norvidor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;

import com.example.recyclerviewtest.recycler.DensityUtil;

public class FocusCorrectionView extends View {
    private Context mContext;
    /**
     * Half-length in pixels of each cross arm, taken from DensityUtil.dip2px for 15.
     */
    private int DISTANCE = 0;

    private int color = 0xffff5809;
    private ScaleAnimation animation;

    public FocusCorrectionView(Context context) {
        super(context);
        mContext = context;
        DISTANCE = DensityUtil.dip2px(mContext, 15);
        anim();
    }

    public FocusCorrectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        DISTANCE = DensityUtil.dip2px(mContext, 15);
        anim();
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() / 2;
        int h = getHeight() / 2;
        // The paints and paths are rebuilt on every draw, so a colour change shows on the next
        // invalidate with no other state to update.
        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(color);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1.5f);
        Path pathhen = new Path();
        Path pathsu = new Path();
        pathhen.moveTo(w - DISTANCE, h);
        pathhen.lineTo(w + DISTANCE, h);
        pathsu.moveTo(w, h - DISTANCE);
        pathsu.lineTo(w, h + DISTANCE);
        // Each line is drawn as 5 px dashes with 5 px gaps, shifted by 1 px along the line.
        linePaint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 1));
        canvas.drawPath(pathhen, linePaint);
        canvas.drawPath(pathsu, linePaint);
        Paint mpaint = new Paint();
        mpaint.setStrokeWidth(4);
        mpaint.setStyle(Paint.Style.FILL);
        mpaint.setColor(color);
        // A filled dot of radius 5 px marks the exact point where the two arms cross.
        canvas.drawCircle(w, h, 5, mpaint);
        super.onDraw(canvas);
    }

    /**
     * 正在聚焦状态
     */
    public synchronized void preparation() {
        color = 0xffff5809;
        if (animation != null) {
            startAnimation(animation);
        }
        invalidate();
    }

    /**
     * 聚焦完成
     */
    public synchronized void complete() {
        color = 0xff00db00;
        if (animation != null)
            animation.cancel();
        invalidate();
    }

    public void anim() {
        animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        // CycleInterpolator(1) follows one sine wave per second, so the scale goes 1.0, then 1.2
        // at 250 ms, 1.0 at 500 ms, 0.8 at 750 ms, and 1.0 again at the end.
        animation.setInterpolator(new CycleInterpolator(1));
        setAnimation(animation);
    }

    public void clearPaint(Canvas canvas) {
        Paint paint = new Paint();
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paint.setXfermode(xfermode);
        // CLEAR mode wipes every pixel the canvas can draw to and leaves it transparent.
        canvas.drawPaint(paint);
        PorterDuffXfermode mxfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        paint.setXfermode(mxfermode);
    }
}
