/*
 * Shows one bitmap inside the view's padded area and lets the user drag it with one finger and
 * pinch-zoom it with two, drawing it by hand in onDraw into dstRect. Setting an image, or the
 * first draw once the view has a size, runs initView, which fixes the content area vRect, its
 * center vMid and a starting dstRect. onTouchEvent then tracks the gesture in mode and changes
 * dstRect through calculateDragRect or through checkZoomInRange and calculateZoomRect. A touch
 * that barely moves goes to the listener given to setIOnClickViewListener.
 */
package com.norvidor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.norvidor.utils.Log;

public class ScaleView extends ImageView {
    private static final String TAG = "widget.ScaleView";

    /*
     * touch model
     */
    private int mode;
    /**
     * Values of mode: DRAG is set on first touch, ZOOM once a second finger lands more than 10px
     * away, and NONE when an extra finger lifts.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /*
     * drag, click
     */
    private PointF downStart = new PointF();
    /**
     * coorPoint0 holds pointer 0's latest position and oldCoor0 the one before it; ACTION_MOVE
     * takes their difference as the drag step, while downStart stays at the ACTION_DOWN point for
     * the 15px tap test.
     */
    private PointF coorPoint0 = new PointF();
    private PointF oldCoor0 = new PointF();
    private PointF coorPoint1 = new PointF();
    private View.OnClickListener customClickListener;

    /*
     * zoom
     */
    private Rect bmRect = new Rect();
    /**
     * vRect is the view minus its padding, and dstRect is where the whole bitmap (bmRect) is drawn
     * in view coordinates; drag and zoom change only dstRect.
     */
    private Rect vRect = new Rect();
    /**
     * Copy of dstRect taken before a zoom step, used as the base the step's scale is applied to.
     */
    private RectF oldDstRect = new RectF();
    private RectF dstRect = new RectF();
    /**
     * Zoom-in is accepted only while dstRect is under twice the content area in both dimensions.
     */
    private static final float MAX_ZOOM_EXPAND = 2.0f;
    /**
     * A bitmap under a third of the content area in both dimensions starts at native size instead
     * of being fitted.
     */
    private static final int MIN_ZOOM_LIMIT = 3;
    /**
     * Extra room in pixels added to the content area in the zoom-out limits; at 0 the limit is the
     * content area itself.
     */
    private static final int MAX_MARGIN = 0;
    /**
     * Finger distance at the previous zoom step; each move divides the new distance by it, so
     * scale is relative to the last event, not to the gesture's start.
     */
    private float oldDist = 1f;
    private float zoomDist;
    /**
     * Midpoint of the two fingers, taken once at ACTION_POINTER_DOWN; zooms of an image larger
     * than the view are anchored here.
     */
    private PointF mid = new PointF();
    private Bitmap bitmap;
    private PointF vMid = new PointF();
    private boolean isZoomable;
    /**
     * Set once the gesture stops counting as a tap: a second finger lands, or pointer 0 moves more
     * than 15px from the down point.
     */
    private boolean noHandleClick;

    /**
     * Cached view size; 0 means not yet known, and once nonzero neither onDraw nor initView reads
     * the size again.
     */
    protected int viewWidth, viewHeight;

    public ScaleView(Context context) {
        super(context);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        isZoomable = true;
        initView(bm, false);
    }

    public void setImageBitmap(Bitmap bm, boolean zoomable) {
        isZoomable = zoomable;
        initView(bm, false);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Bitmap bm = drawableToBitmap(drawable);
        if (bmRect == null) {
            // Called from the base constructor before fields are set; onDraw lays it out later.
            bitmap = bm;
            return;
        }
        initView(bm, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until the view has a size nothing is drawn; the first pass with a size lays out through
        // initView with forceSet, because bitmap may already be the stored one and would otherwise
        // be skipped, and initView's invalidate brings the frame that draws.
        if (viewWidth != 0 && viewHeight != 0) {
            if (bitmap != null && bmRect.width() != 0 && bmRect.height() != 0) {
                Log.d(TAG ,"-- onDraw: viewRect: " + vRect + ", bmRect: " + bmRect + ", dstRect: " + dstRect);
                canvas.drawBitmap(bitmap, bmRect, dstRect, null);
            }

        } else {
            viewWidth = getWidth();
            viewHeight = getHeight();
            if (viewWidth != 0 && viewHeight != 0)
                initView(bitmap, true);
        }
    }

    private void initView(Bitmap bm, boolean forceSet) {
        if (bitmap == bm && !forceSet) { // same bitmap input, need not refresh
            return;
        }

        // A null bitmap empties bmRect, which onDraw treats as nothing to draw.
        if (bm == null) {
            bitmap = null;
            bmRect.setEmpty();

        } else {
            bitmap = bm;
            bmRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Measured size stands in when no size is cached yet; it is 0 before the first measure
            // pass.
            if (viewWidth <= 0)
                viewWidth = getMeasuredWidth();
            if (viewHeight <= 0)
                viewHeight = getMeasuredHeight();

            vRect.set(this.getPaddingLeft(), this.getPaddingTop(),
                    viewWidth - this.getPaddingRight(), viewHeight
                            - this.getPaddingBottom());
            // Integer division: a content area from 0 to 101 gives a center of 50, not 50.5.
            vMid = new PointF((vRect.left + vRect.right) / 2,
                    (vRect.top + vRect.bottom) / 2);

            /*
             * initial dst
             */
            final int bmWidth = bmRect.width();
            final int bmHeight = bmRect.height();
            final int imgViewWidth = vRect.width();
            final int imgViewHeight = vRect.height();

            // Non-zoomable images are centered at native size; with >>1 an odd width such as 101
            // gives halfWidth 50 and a drawn width of 100.
            if (!isZoomable) {
                int halfWidth = bmWidth >> 1;
                int halfHeight = bmHeight >> 1;
                final float left = vMid.x - halfWidth;
                final float top = vMid.y - halfHeight;
                final float right = halfWidth + vMid.x;
                final float bottom = halfHeight + vMid.y;
                dstRect.set(left, top, right, bottom);

            } else {
                int swidth = imgViewWidth / MIN_ZOOM_LIMIT;
                int sheight = imgViewHeight / MIN_ZOOM_LIMIT;

                float newBmWidth;
                float newBmHeight;
                // Larger bitmaps are fitted keeping aspect: content 900x1200 and bitmap 2000x1000
                // give 900 wide and 900/2 = 450 high, which fits the height.
                if (bmWidth < swidth && bmHeight < sheight) {
                    newBmWidth = bmWidth;
                    newBmHeight = bmHeight;

                } else {
                    float scalefactor = bmWidth / ((float) bmHeight);
                    newBmWidth = vRect.width();
                    newBmHeight = newBmWidth / scalefactor;
                    if (newBmHeight > vRect.height()) {
                        newBmHeight = vRect.height();
                        newBmWidth = newBmHeight * scalefactor;
                    }
                }
                // Centering insets vRect by half the leftover on each side: 1200 - 450 leaves 750,
                // so top and bottom move in by 375.
                final int mypad = (int) (vRect.width() - newBmWidth) / 2;
                final int mypadv = (int) (vRect.height() - newBmHeight) / 2;
                dstRect.set(vRect.left + mypad, vRect.top + mypadv,
                        vRect.right - mypad, vRect.bottom - mypadv);
            }

            invalidate();
            requestLayout();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // whichever finger they concern.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN :// hand touch
                noHandleClick = false;
                downStart.set(event.getX(), event.getY());
                coorPoint0.set(downStart);
                mode = DRAG;
                break;

            case MotionEvent.ACTION_POINTER_DOWN :// second hand touch
                noHandleClick = true;
                coorPoint1.set(event.getX(1), event.getY(1));
                oldDist = spacing(event);
                mid.set((event.getX(0) + event.getX(1)) / 2,
                        (event.getY(0) + event.getY(1)) / 2);
                // At 10px or less the mode stays DRAG, so a near-zero distance never becomes the
                // divisor of a zoom scale.
                if (oldDist > 10f)
                    mode = ZOOM;
                break;

            // A tap fires only when the finger lifts within 15px of the down point on both axes
            // and noHandleClick is still false; mode is left as it is until the next ACTION_DOWN
            // resets it.
            case MotionEvent.ACTION_UP :// click
                float x = event.getX();
                float y = event.getY();
                if (Math.abs(x - downStart.x) < 15f
                        && Math.abs(y - downStart.y) < 15f) {
                    if (!noHandleClick && customClickListener != null) {
                        customClickListener.onClick(this);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP :// release two hands
                // Lifting an extra finger ends dragging too, so the remaining finger moves nothing
                // until a new ACTION_DOWN.
                mode = NONE;
                break;

            case MotionEvent.ACTION_MOVE :
                oldCoor0.set(coorPoint0);
                coorPoint0.set(event.getX(0), event.getY(0));
                float dragMoveX = coorPoint0.x - oldCoor0.x;
                float dragMoveY = coorPoint0.y - oldCoor0.y;
                if (!noHandleClick && (Math.abs(coorPoint0.x - downStart.x) > 15f
                        || Math.abs(coorPoint0.y - downStart.y) > 15f)) {
                    noHandleClick = true;
                }
                if (mode == DRAG) {// drag
                    // Deltas are truncated to int and coorPoint0 has already advanced, so a move
                    // under one pixel per event is dropped.
                    calculateDragRect((int) dragMoveX, (int) dragMoveY);
                    postInvalidate();

                } else if (mode == ZOOM && isZoomable) {// zoom
                    zoomDist = spacing(event);
                    if (zoomDist > 10f) {// ensure there are two valid points
                        // Fingers going from 200px to 220px apart give 1.1. oldDist advances even
                        // when checkZoomInRange refuses the step, so a refused step is not carried
                        // into the next one.
                        float scale = zoomDist / oldDist;
                        oldDstRect.set(dstRect);
                        oldDist = zoomDist;
                        if (checkZoomInRange(scale)) {
                            calculateZoomRect(oldDstRect, scale);
                            postInvalidate();
                        }
                    }
                }
                break;
        }
        // Every event is consumed, so ImageView's own touch handling, including any listener set
        // with setOnClickListener, never sees these touches.
        return true;
    }

    /**
     * calculate  whether current zoom is accepted.
     */
    private boolean checkZoomInRange(float scale) {

        // The check runs before the step is applied, so one step can end past the limit: 1790px
        // wide in a 900px area times 1.1 gives 1969px.
        if (scale > 1) {// zoom in
            if (dstRect.width() < MAX_ZOOM_EXPAND * vRect.width()
                    && dstRect.height() < MAX_ZOOM_EXPAND * vRect.height())
                return true;
            else
                return false;

        } else {// zoom out
            // Zoom-out, including a scale of exactly 1, is allowed while the image is above its
            // floor: native size for a bitmap that fits the view, otherwise the content area.
            final int bmWidth = bmRect.width();
            final int bmHeight = bmRect.height();
            if (bmWidth <= viewWidth && bmHeight <= viewHeight) {
                if (dstRect.width() > bmWidth || dstRect.height() > bmHeight)
                    return true;
                else
                    return false;

            } else {
                if (dstRect.width() <= vRect.width() + MAX_MARGIN
                        && dstRect.height() <= vRect.height() + MAX_MARGIN)
                    return false;
                else
                    return true;
            }
        }
    }

    /**
     * correct the bitmap's rect when zoom
     */
    private void correctZoomSize(float scale) {
        // After a zoom-out step goes below the floor used by checkZoomInRange, dstRect is snapped
        // back to that floor and centered on vMid.
        if (scale < 1) {
            final int bmWidth = bmRect.width();
            final int bmHeight = bmRect.height();
            float newBmWidth;
            float newBmHeight;
            if (bmWidth <= viewWidth && bmHeight <= viewHeight) {
                if (dstRect.width() <= bmWidth && dstRect.height() <= bmHeight) {
                    newBmWidth = bmWidth;
                    newBmHeight = bmHeight;
                    dstRect.set(vMid.x - newBmWidth / 2, vMid.y - newBmHeight
                            / 2, vMid.x + newBmWidth / 2, vMid.y + newBmHeight
                            / 2);
                } else {
                    return;
                }
            } else {
                if (dstRect.width() <= vRect.width() + MAX_MARGIN
                        && dstRect.height() <= vRect.height() + MAX_MARGIN) {
                    // Refit example: content 900x1200 and bitmap 2000x1000 give 900 wide and
                    // 900*1000/2000 = 450 high.
                    newBmWidth = vRect.width() + MAX_MARGIN;
                    newBmHeight = newBmWidth * bmHeight / bmWidth;
                    if (newBmHeight > vRect.height() + MAX_MARGIN) {
                        newBmHeight = vRect.height() + MAX_MARGIN;
                        newBmWidth = newBmHeight * bmWidth / bmHeight;
                    }
                    dstRect.set(vMid.x - newBmWidth / 2, vMid.y - newBmHeight
                            / 2, vMid.x + newBmWidth / 2, vMid.y + newBmHeight
                            / 2);
                } else {
                    return;
                }
            }
        }
    }

    private void calculateZoomRect(RectF lastRect, float scale) {

        // A large image scales about the pinch midpoint and a small one about the content center;
        // each edge's distance from the anchor is multiplied, so anchor x 400, left 100 and scale
        // 1.1 give left 400 - 300*1.1 = 70.
        if (dstRect.width() > vRect.width() || dstRect.height() > vRect.height()) {// image bigger than view

            dstRect.left = mid.x - (mid.x - lastRect.left) * scale;
            dstRect.top = mid.y - (mid.y - lastRect.top) * scale;
            dstRect.right = mid.x + (lastRect.right - mid.x) * scale;
            dstRect.bottom = mid.y + (lastRect.bottom - mid.y) * scale;

        } else {// small image
            dstRect.left = vMid.x - (vMid.x - lastRect.left) * scale;
            dstRect.top = vMid.y - (vMid.y - lastRect.top) * scale;
            dstRect.right = vMid.x + (lastRect.right - vMid.x) * scale;
            dstRect.bottom = vMid.y + (lastRect.bottom - vMid.y) * scale;
        }

        // Edges are not clamped to the content area here; only calculateDragRect does that.
        correctZoomSize(scale);

        // keep middle when image smaller than view
        if (dstRect.width() < vRect.width()
                && dstRect.height() < vRect.height()) {
            center();
        }
    }

    private void center() {
        float newCenterX = vMid.x;
        float newCenterY = vMid.y;
        float bmcw = dstRect.width();
        float bmch = dstRect.height();
        dstRect.set(newCenterX - bmcw / 2, newCenterY - bmch / 2, newCenterX
                + bmcw / 2, newCenterY + bmch / 2);
    }

    private void calculateDragRect(int dragMoveX, int dragMoveY) {
        // An image that fits the content area in both dimensions cannot be dragged.
        if (dstRect.width() > vRect.width() || dstRect.height() > vRect.height()) {
            RectF lastRect = new RectF(dstRect);
            dstRect.set(lastRect.left + dragMoveX, lastRect.top + dragMoveY,
                    lastRect.right + dragMoveX, lastRect.bottom + dragMoveY);
            limitViewDragEdge();
        }
    }

    /**
     * limit the view in the view screen.
     *
     */
    private void limitViewDragEdge() {
        // Per axis, a side larger than the content area may not leave a gap at either edge, and a
        // smaller side must stay wholly inside; each correction shifts both edges, so the size is
        // kept. Example: content 0..900, image -50..1150 dragged +80 to 30..1230 is shifted back
        // to 0..1200.
        if (dstRect.width() > vRect.width()) {
            if (dstRect.left > vRect.left) {
                float move = Math.abs(dstRect.left - vRect.left);
                dstRect.left = vRect.left;
                dstRect.right = dstRect.right - move;
            }
            if (dstRect.right < vRect.right) {
                float move = Math.abs(dstRect.right - vRect.right);
                dstRect.right = vRect.right;
                dstRect.left = dstRect.left + move;
            }

        } else {
            if (dstRect.left < vRect.left) {
                float move = Math.abs(dstRect.left - vRect.left);
                dstRect.left = vRect.left;
                dstRect.right = dstRect.right + move;
            }
            if (dstRect.right > vRect.right) {
                float move = Math.abs(dstRect.right - vRect.right);
                dstRect.right = vRect.right;
                dstRect.left = dstRect.left - move;
            }
        }
        if (dstRect.height() > vRect.height()) {
            if (dstRect.top > vRect.top) {
                float move = Math.abs(dstRect.top - vRect.top);
                dstRect.top = vRect.top;
                dstRect.bottom = dstRect.bottom - move;
            }
            if (dstRect.bottom < vRect.bottom) {
                float move = Math.abs(dstRect.bottom - vRect.bottom);
                dstRect.bottom = vRect.bottom;
                dstRect.top = dstRect.top + move;
            }

        } else {
            if (dstRect.top < vRect.top) {
                float move = Math.abs(dstRect.top - vRect.top);
                dstRect.top = vRect.top;
                dstRect.bottom = dstRect.bottom + move;
            }
            if (dstRect.bottom > vRect.bottom) {
                float move = Math.abs(dstRect.bottom - vRect.bottom);
                dstRect.bottom = vRect.bottom;
                dstRect.top = dstRect.top - move;
            }
        }
    }

    /**
     * Needs an event with at least two pointers; returns the straight-line distance between
     * pointers 0 and 1.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // Intrinsic size is -1 for drawables that have none, such as colors, so each side is
        // raised to at least 1.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        // Opaque drawables need no alpha channel and use the two-byte RGB_565 format.
        Config config = drawable.getOpacity() != PixelFormat.OPAQUE
                ? Config.ARGB_8888
                : Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        // Drawables paint into their bounds, so the bounds must be set before draw.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

    /*
     * public method
     */
    public RectF getDstRect() {
        // Returns the live rectangle, not a copy: later gestures change what the caller holds, and
        // the caller's changes show at the next draw.
        return dstRect;
    }

    /**
     * The only listener taps are delivered to; see ACTION_UP in onTouchEvent.
     */
    public void setIOnClickViewListener(
            View.OnClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }

}
