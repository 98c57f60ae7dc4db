/*
 * Draws a ring with a filled dot on its top edge, then spins the whole view so the dot travels
 * around the ring. init reads the colours and ring stroke from XML attributes, onLayout works out
 * the positions from the current size, and onDraw uses them. onStart rotates the view about its
 * centre forever with a custom easing, so the drawing itself stays fixed after layout.
 */
package com.norvidor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;

import com.norvidor.R;

/**
 * 绘制仪表盘环行运动
 */
public class CircularMotion extends View {

    private int width; // 获取view的宽度
    private int height; // 获取view的高度
    private int centerX;
    private int centerY;
    private int rCenterX; // 小圆的x坐标
    private int rCenterY; // 小圆的y坐标
    private int radius;   // 圆半径

    private Paint hollowRound = null;  // 空心圆
    private Paint solidRound = null;   // 实心圆
    private Context mContext = null;
    private int hollowColor = 0xffffffff;  // 空心圆默认颜色
    private int solidColor = 0xfff8bd00;  // 实心角默认颜色
    /**
     * This value is kept when no attribute set is passed; if attributes are present but lack a
     * stroke width, init uses 1.0f instead.
     */
    private float strokewidth = 2f;  // 空心圆framesize
    public CircularMotion(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }
    public CircularMotion(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }
    @SuppressLint("NewApi")
    public CircularMotion(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init(attrs);
    }
    /**
     * 初始化
     *
     * @param attrs
     */
    @SuppressLint("Recycle")
    public void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.CircularMotion);
            hollowColor = a.getColor(R.styleable.CircularMotion_cm0_hollowColor, 0xffffffff);
            solidColor = a.getColor(R.styleable.CircularMotion_cm1_solidColor, 0xfff8bd00);
            strokewidth = a.getFloat(R.styleable.CircularMotion_cm2_strokeWidth, 1.0f);
            a.recycle();
        }
        // 空心圆设置
        hollowRound = new Paint();
        hollowRound.setColor(hollowColor);
        hollowRound.setDither(true); //防抖动
        hollowRound.setAntiAlias(true); //设置抗锯齿
        hollowRound.setStyle(Paint.Style.STROKE);
        hollowRound.setStrokeWidth(strokewidth);

        // 实心圆设置
        solidRound = new Paint();
        solidRound.setColor(solidColor);
        solidRound.setDither(true); //防抖动
        solidRound.setAntiAlias(true); //设置抗锯齿
        solidRound.setStyle(Paint.Style.FILL);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth(); // 获取宽度
        height = getHeight(); // 获取高度
        centerX = width / 2; // 获取大圆x坐标
        centerY = height / 2; // 获取大圆y坐标
        // The radius comes from the width only. For a 200 by 200 view, centerX and centerY are 100
        // and the radius is 90, so the ring's top crosses y = 10, right where the dot's centre is
        // put below.
        radius = centerX - 10; // 半径是宽度的一半减去10
        rCenterX = centerX; // 实心的坐标和大圆圆心坐标一样
        rCenterY = 10;  // 相当于半圆，y坐标为radius.进行了偏移,所以小角y坐标为10
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, hollowRound);
        // The dot's radius is rCenterY, so a 10 px dot touches the view's top edge and is centred
        // on the ring line when the view is square.
        canvas.drawCircle(rCenterX, rCenterY, rCenterY, solidRound);
    }

    // 开始
    public void onStart(){
        // Rotating the whole view about its centre carries the dot round the ring, one turn every
        // 2300 ms. It spins until the animation is cleared.
        RotateAnimation animation1 =new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation1.setDuration(2300); //设置动画持续时间
        // With all fill flags off, the view goes back to its unrotated pose whenever the animation
        // is cleared.
        animation1.setFillAfter(false);
        animation1.setFillBefore(false);
        animation1.setFillEnabled(false);
        animation1.setRepeatCount(Animation.INFINITE);
        // With factor 3 the easing below runs from 1 to 2 on each turn, so every repeat sweeps
        // from 360 to 720 degrees, which looks like one full turn that slows near its end.
        animation1.setInterpolator(new DecelerateInterpolators(3));
        startAnimation(animation1);
    }

    class DecelerateInterpolators extends DecelerateInterpolator {

        private float mFactor = 1.0f;

        public DecelerateInterpolators() {           /* Use default value. */
            mFactor = 1.0f;
        }

        public DecelerateInterpolators(float factor) {
            mFactor = factor;
        }

        @Override
        public float getInterpolation(float input) {
            float ret;
            // Factor 1 takes the quadratic branch, which runs from 0 to 1: input 0.5 gives 1 -
            // 0.25 = 0.75.
            if (mFactor == 1.0f) {
                ret = (float) (1.0f - (1.0f - input) * (1.0f - input));
            } else {
                // For factor 3, input 0 gives 2 - 1 = 1, input 0.5 gives 2 - 0.125 = 1.875 and
                // input 1 gives 2, so most of the change happens early in each turn.
                ret = (float) (2.0 - Math.pow(1.0f - input, mFactor));
            }
            return ret;  //修改getInterpolation的源码,达到自定义插入器的差值
        }
    }
}
