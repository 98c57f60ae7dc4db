/*
 * Custom view that draws a circular ring with a percentage label, animates an arc toward a target
 * set by setTargetProgress, then grows a filled circle and switches to a static hint state. onDraw
 * works as a state machine over isDrawableStart, isLoading, isShowArc and isCompleted, checked in
 * that order. It keeps requesting frames only while loading or growing. A click runs a
 * shrink-then-grow scale animation before loading resumes. onSuccess, onError, onFeedSuccess and
 * showHint jump straight to the completed hint state, and initialization returns to loading.
 */
package com.norvidor.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.example.recyclerviewtest.recycler.DensityUtil;

/**
 * start: 点击后圆形进度条入场动画 onStart, 接着通过 setTargetProgress 展示进度,
 * end: 进度到 100%, 扩散完成操作
 * start---》end
 * <p>
 * Callback : complete() , 扩散完成后回调.
 */
public class LoadingButton extends View {
    private Paint mHintPaint; // 画笔
    private Paint mTextPaint; // 画笔
    private Paint mCirclePaint; // 画笔
    private Paint mArcPaint; // 画笔
    private Paint mFillCirclePaint; // 画笔
    private Context mContext;
    private boolean isShowArc = false; // 展示整个小圆
    private boolean isDrawableStart = false; // 扩散开始
    /**
     * Final state: onDraw shows the full arc and the hint text and stops requesting frames.
     */
    private boolean isCompleted = false;
    private int width; // 操作控件的宽高
    private int height;
    private int centerX; // 中央点X
    private int centerY;  // 中央点Y
    /**
     * Grows by 10 px per frame while the filled circle expands; onLayout sets it to half the width
     * and startDrawable sets it to 0.
     */
    private int defaultCommonDrawableWidth; // 扩散绘制的宽度

    private String hint = ""; // 提示文字, 如 提交中, 订单已生成
    /**
     * Integer value shown as the "N%" label; setTargetProgress truncates, so 45.7 shows 45%.
     */
    private int progress = 0; // 进度条, 加载百分比
    private int progressSize = 0; // 进度文字大小
    private int drawableWidth;

    int radius; // 半径
    RectF arcBounds; // 绘制范围

    int startAngle = -90; // 起始角度

    /**
     * Value the arc actually shows; it chases targetProgress by 2 per frame, so the label can run
     * ahead of the arc.
     */
    float drawProgress = 10f; // 绘制的进度
    float targetProgress = drawProgress; // 目标进度
    /**
     * Arc sweep is drawProgress / maxProgress * 360, so 50 gives 180 degrees.
     */
    float maxProgress = 100; // 最大进度

    boolean isLoading = false; // 是否在加载中

    Callback callback;

    public LoadingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context, attrs, defStyle);
    }

    public LoadingButton(Context context) {
        this(context, null, 0);
        mContext = context;
        init(mContext, null, 0);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
        init(mContext, attrs, 0);
    }

    /**
     * Builds the paints, routes clicks to onStart and starts in the loading state, so the first
     * draw shows the ring and arc.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        progressSize = DensityUtil.sp2px(mContext, 20);

        mHintPaint = new Paint();
        mHintPaint.setStrokeWidth(0);
        mHintPaint.setColor(0xFFF8BD00);
        mHintPaint.setTextSize(DensityUtil.sp2px(mContext, 24));// 画笔字体大小
        mHintPaint.setTextAlign(Paint.Align.LEFT);// 文字从基准点X向右绘制
        mHintPaint.setAntiAlias(true);// 设置画笔的锯齿效果。 true是去除
        mHintPaint.setTypeface(Typeface.DEFAULT_BOLD);

        mTextPaint = new Paint();
        mTextPaint.setStrokeWidth(0);
        mTextPaint.setColor(0xFFF8BD00);
        mTextPaint.setTextSize(progressSize);// 画笔字体大小
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setAntiAlias(true);// 设置画笔的锯齿效果。 true是去除
        mTextPaint.setTextAlign(Paint.Align.LEFT);// 文字从基准点X向右绘制

        mCirclePaint = new Paint();
        mCirclePaint.setColor(0x1FFFFFFF);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(10);
        mCirclePaint.setAntiAlias(true);// 设置画笔的锯齿效果

        mArcPaint = new Paint();
        mArcPaint.setColor(0xFFF8BD00);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(10);
        mArcPaint.setAntiAlias(true);// 设置画笔的锯齿效果

        mFillCirclePaint = new Paint();
        mFillCirclePaint.setColor(0xFFF8BD00);
        mFillCirclePaint.setStyle(Paint.Style.FILL);
        mFillCirclePaint.setStrokeWidth(10);
        mFillCirclePaint.setAntiAlias(true);// 设置画笔的锯齿效果

        // 点击监听
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onStart(); // 进度条入场动画
            }
        });

        // With both flags set, onDraw takes the loading branch, which outranks isShowArc.
        isShowArc = true;
        isLoading = true;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
        centerX = width / 2;
        centerY = height / 2;

        defaultCommonDrawableWidth = (int) (width * 0.5);
        // Inset by 10 px, the stroke width, so the ring stays inside the view; the radius comes
        // from the width alone.
        radius = centerX - 10;

        // Square bounds around the center, used by every drawArc call.
        arcBounds = new RectF(centerX - radius, centerY
                - radius, centerX + radius, centerY + radius);
    }

    /**
     * Each pass takes exactly one branch by flag priority; the completed and ring-only branches
     * request no further frame, so they stay static.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean isInvalidate = false; // 是否需要触发刷新
        float textWidth = mTextPaint.measureText(progress + "%");
        if (isDrawableStart) {
            // With width 200, growth from 0 reaches 100, half the width, after ten frames, which
            // ends this phase below.
            defaultCommonDrawableWidth = Math.min(defaultCommonDrawableWidth + 10, width);

            canvas.drawText(progress + "%", centerX - textWidth / 2f, centerY + progressSize / 2, mTextPaint);
            // The radius is capped at the ring radius, so the fill never extends past the outlined
            // circle.
            canvas.drawCircle(centerX, centerY, Math.min(defaultCommonDrawableWidth, radius), mFillCirclePaint);
            canvas.translate(centerX - defaultCommonDrawableWidth / 2, centerX - defaultCommonDrawableWidth / 2);// 画布移动到左上角

            // Runs once per growth phase: the flags move to the completed state so the next pass
            // takes the isCompleted branch, and the callback fires from inside onDraw.
            if (defaultCommonDrawableWidth >= width * 0.5) {
                isDrawableStart = false;
                isCompleted = true;
                isLoading = false;
                isShowArc = false;
                invokeComplete(); // CallBack 开始回调
                isInvalidate = true;
            }
            invalidate();

        } else if (isLoading) {
            // min keeps the arc from overshooting; if the target is below drawProgress, as after
            // initialization sets it to 0, the arc snaps straight to the target.
            if (drawProgress != targetProgress) {
                drawProgress = Math.min(drawProgress + 2f, targetProgress); // 每帧 + 2, 不超过目标进度
                // Exact equality is reached because a target of 100 caps the step at 100; the
                // growth phase takes over from the next frame.
                if (drawProgress == maxProgress) { // 达到最大进度
                    startDrawable(); // 展开
                }
            }
            canvas.drawCircle(centerX, centerY, radius, mCirclePaint);
            // An angle of -90 is twelve o'clock; the offset adds 2 degrees per call, so the arc
            // rotates while it fills.
            canvas.drawArc(arcBounds, startAngle + getArcStartOffset(), drawProgress / maxProgress * 360f, false, mArcPaint);
            // The label is centered horizontally by its measured width and shifted down by half
            // the text size to sit near the vertical center.
            canvas.drawText(progress + "%", centerX - textWidth / 2f, centerY + progressSize / 2, mTextPaint);


            isInvalidate = true;
        } else if (isShowArc) {
            // Draws the empty ring for one frame and clears the flag, so later passes fall through
            // to isCompleted or draw nothing.
            canvas.drawCircle(centerX, centerY, radius, mCirclePaint);
            isShowArc = false;
        } else if (isCompleted) {
            // Forces a full 360-degree arc behind the hint.
            drawProgress = 100;
            float hintWidth = mTextPaint.measureText(hint);
            Rect targetRect = new Rect();
            mHintPaint.getTextBounds(hint, 0, hint.length(), targetRect);

            Paint.FontMetricsInt fontMetrics = mHintPaint.getFontMetricsInt();
            // Centers the text box vertically: with height 200, top -30 and bottom 8, the baseline
            // is (200 - 8 - 30) / 2 + 30 = 111.
            int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

            canvas.drawCircle(centerX, centerY, radius, mCirclePaint);
            canvas.drawArc(arcBounds, startAngle + getArcStartOffset(), drawProgress / maxProgress * 360f, false, mArcPaint);
            // x comes from the hint's pixel bounds measured with the hint paint, so the text is
            // centered horizontally.
            canvas.drawText(hint, getMeasuredWidth() / 2 - targetRect.width() / 2, baseline, mHintPaint);
            canvas.translate(centerX - hintWidth / 2f, centerX - hintWidth / 2f);// 画布移动到左上角
        }
        if (isInvalidate) {
            invalidate();
        }
    }

    /**
     * Leaves loading for the growth phase; resetting the width to 0 makes the filled circle grow
     * from the center.
     */
    private void startDrawable() {
        defaultCommonDrawableWidth = 0;
        isLoading = false;
        isDrawableStart = true;
        invalidate();
    }

    /**
     * Does nothing when no callback has been set.
     */
    private void invokeComplete() {
        if (callback != null) {
            callback.complete();
        }
    }

    public void setCallback(Callback b) {
        this.callback = b;
    }

    private int arcOffset = 0;

    /**
     * Advances the rotation by 2 degrees per call and wraps: after 360 the next call returns 0. It
     * runs once per drawn arc, so the spin speed follows the frame rate.
     */
    private int getArcStartOffset() {
        if (arcOffset >= 360) {
            arcOffset = 0;
        } else {
            arcOffset += 2;
        }

        return arcOffset;
    }

    /**
     * postInvalidate lets this be called off the UI thread; the arc then catches up frame by frame
     * in onDraw.
     */
    public void setTargetProgress(float progress) {
        this.targetProgress = progress;
        this.progress = (int) progress;
        postInvalidate();
    }

    /**
     * Ignored once completed. Shrinks the view to zero around its center over 500 ms, then shows
     * the ring and scales back up over 500 ms; loading resumes only when the grow finishes.
     */
    private void onStart() {
        if (isCompleted) return;
        Animation anim = new ScaleAnimation(1f, 0, 1f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(500);
        // Keeps the view at zero scale until the second animation replaces this one.
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isShowArc = true;
                invalidate();
                Animation anim2 = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim2.setDuration(500);
                anim2.setFillAfter(true);
                anim2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        invalidate();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Restarts the self-repeating loading frames.
                        isLoading = true;
                        invalidate();
                    }
                });
                startAnimation(anim2);
            }
        });
        startAnimation(anim);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * 初始化
     */
    public void initialization() {
        mFillCirclePaint.setColor(0xFFF8BD00);
        mHintPaint.setColor(0xFFF8BD00);
        progress = 0;
        isCompleted = false;
        targetProgress = 0;
        isLoading = true;
        isShowArc = true;
        hint = "";
        mHintPaint.setColor(0xFFFF0000);
        postInvalidate();
    }

    /**
     * 失败
     */
    public void onError() {
        // Jumps straight to the static completed state with a failure hint; clearing
        // isDrawableStart stops a growth phase in progress before it can fire the callback.
        isDrawableStart = false;
        isCompleted = true;
        isLoading = false;
        isShowArc = false;
        // The fill color only shows in a later growth phase, since the completed branch draws no
        // filled circle.
        mFillCirclePaint.setColor(0xFFFF0000);
        hint = "订单失败";
        mHintPaint.setColor(0xFFFF1493);
        targetProgress = 0;
        postInvalidate();
    }

    /**
     * 订单成功
     */
    public void onSuccess() {
        // Same state change as onError, with the success text and the default yellow colors.
        isDrawableStart = false;
        isCompleted = true;
        isLoading = false;
        isShowArc = false;
        mFillCirclePaint.setColor(0xFFF8BD00);
        hint = "订单已生成";
        mHintPaint.setColor(0xFFF8BD00);
        targetProgress = 0;
        postInvalidate();
    }

    /**
     * 发布成功
     */
    public void onFeedSuccess() {
        // Same completed-state switch as onSuccess, with the publish text.
        isDrawableStart = false;
        isCompleted = true;
        isLoading = false;
        isShowArc = false;
        mFillCirclePaint.setColor(0xFFF8BD00);
        hint = "发布成功";
        mHintPaint.setColor(0xFFF8BD00);
        targetProgress = 0;
        postInvalidate();
    }

    /**
     * 显示文字提示
     */
    public void showHint() {
        // Shows the in-progress text in the completed layout, with a full arc and no animation;
        // the fill color is left unchanged.
        hint = "提交中";
        mHintPaint.setColor(0xFFF8BD00);
        isDrawableStart = false;
        isCompleted = true;
        isLoading = false;
        isShowArc = false;
        postInvalidate();
    }


    /**
     * Notified once each time the filled circle finishes growing, from onDraw.
     */
    public interface Callback {
        void complete();
    }
}
