/*
 * Adds pinch zoom, drag, stepped double-tap zoom and tap callbacks to an ImageView by acting as
 * its touch and layout listener. The drawn matrix is mBaseMatrix followed by mSuppMatrix.
 * mBaseMatrix fits the drawable to the view per mScaleType and is rebuilt on image or size change;
 * mSuppMatrix holds the gestures. getScale reads only the gesture part, so 1.0 means the plain
 * fit. Every gesture change goes through checkAndDisplayMatrix, which clamps the image to the view
 * and pushes the result to it. The clamp also records mScrollEdge so a drag at a horizontal edge
 * hands touches back to the parent.
 */
package com.norvidor.widget;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.lang.ref.WeakReference;

/**
 * 给 ImageView 加上缩放和拖动：双指缩放、拖动、双击在三档缩放间切换，单击回调。
 * ImageView 的 ScaleType 固定为 MATRIX，显示用的矩阵 = 基础矩阵(按 ScaleType 适配) × 手势矩阵。
 */
public class PhotoViewAttacher implements IPhotoView, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * Scales are relative to the base fit; double tap steps min, mid, max and back to min.
	 */
	static final float DEFAULT_MAX_SCALE = 3.0f;
	static final float DEFAULT_MID_SCALE = 1.75f;
	static final float DEFAULT_MIN_SCALE = 1.0f;

	/**
	 * Which horizontal edge the image currently touches, set by checkMatrixBounds and read by
	 * onDrag.
	 */
	private static final int EDGE_NONE = -1;
	private static final int EDGE_LEFT = 0;
	private static final int EDGE_RIGHT = 1;
	private static final int EDGE_BOTH = 2;

	private float mMinScale = DEFAULT_MIN_SCALE;
	private float mMidScale = DEFAULT_MID_SCALE;
	private float mMaxScale = DEFAULT_MAX_SCALE;
	private boolean mAllowParentInterceptOnEdge = true;
	private boolean mZoomEnabled = true;
	private ScaleType mScaleType = ScaleType.FIT_CENTER;
	/**
	 * EDGE_BOTH means the image is no wider than the view.
	 */
	private int mScrollEdge = EDGE_BOTH;

	/**
	 * Held weakly, so the attacher does not keep the view alive; each method returns early once it
	 * is gone.
	 */
	private WeakReference<ImageView> mImageView;
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	/**
	 * Scratch buffer that getScale fills on each call.
	 */
	private final float[] mMatrixValues = new float[9];

	/**
	 * Last size seen by onGlobalLayout; both start at 0, so the first real layout rebuilds the
	 * base matrix.
	 */
	private int mLastWidth, mLastHeight;

	private OnMatrixChangedListener mMatrixChangeListener;
	private OnPhotoTapListener mPhotoTapListener;
	private OnViewTapListener mViewTapListener;
	private OnDoubleClickListener mDoubleClickListener;
	private OnDragChangeListener mDragChangeListener;
	private View.OnLongClickListener mLongClickListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = new WeakReference<ImageView>(imageView);
		// Replaces any touch listener already on the view.
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		// setImageMatrix only affects drawing in MATRIX scale type.
		imageView.setScaleType(ScaleType.MATRIX);

		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						float factor = detector.getScaleFactor();
						// Zooming in is allowed below max and zooming out above min; one step can
						// pass a limit, and the next step that way is then refused. Example: at
						// 2.9 a factor of 1.1 gives 3.19, after which only factors below 1 apply.
						if ((scale < mMaxScale || factor < 1f) && (scale > mMinScale || factor > 1f)) {
							// Scaling about the focus point keeps the spot between the fingers
							// fixed on screen.
							mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
							checkAndDisplayMatrix();
						}
						return true;
					}
				});

		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Ignores scrolls during a pinch so two-finger moves do not also pan.
				if (mScaleDetector.isInProgress()) {
					return false;
				}
				// GestureDetector gives previous minus current, so the sign is flipped to get
				// finger movement.
				onDrag(-distanceX, -distanceY);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mLongClickListener != null) {
					mLongClickListener.onLongClick(getImageView());
				}
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				ImageView imageView = getImageView();
				if (imageView == null) {
					return false;
				}
				if (mPhotoTapListener != null) {
					RectF displayRect = getDisplayRect();
					// Photo taps report fractions of the image; example: rect left 100, width 400,
					// tap x 300 gives 0.5.
					if (displayRect != null && displayRect.contains(e.getX(), e.getY())) {
						float xResult = (e.getX() - displayRect.left) / displayRect.width();
						float yResult = (e.getY() - displayRect.top) / displayRect.height();
						mPhotoTapListener.onPhotoTap(imageView, xResult, yResult);
						return true;
					}
				}
				// Reached when the tap missed the image or there is no photo listener.
				if (mViewTapListener != null) {
					mViewTapListener.onViewTap(imageView, e.getX(), e.getY());
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				ImageView imageView = getImageView();
				if (mDoubleClickListener != null && imageView != null) {
					mDoubleClickListener.onDoubleClick(imageView, e.getX(), e.getY());
				}
				// Example cycle with defaults: 1.0 goes to 1.75, 1.75 goes to 3.0, 3.0 goes back
				// to 1.0.
				float scale = getScale();
				if (scale < mMidScale) {
					zoomTo(mMidScale, e.getX(), e.getY());
				} else if (scale < mMaxScale) {
					zoomTo(mMaxScale, e.getX(), e.getY());
				} else {
					zoomTo(mMinScale, e.getX(), e.getY());
				}
				return true;
			}
		});
		update();
	}

	private ImageView getImageView() {
		return mImageView == null ? null : mImageView.get();
	}

	/**
	 * 图片或尺寸变化后重新计算基础矩阵，并清除缩放
	 */
	public void update() {
		ImageView imageView = getImageView();
		if (imageView == null) {
			return;
		}
		if (mZoomEnabled) {
			imageView.setScaleType(ScaleType.MATRIX);
		}
		// Rebuilding the base matrix also resets mSuppMatrix, so any zoom and pan is lost.
		updateBaseMatrix(imageView.getDrawable());
	}

	@Override
	public void onGlobalLayout() {
		ImageView imageView = getImageView();
		if (imageView != null) {
			int width = imageView.getWidth();
			int height = imageView.getHeight();
			// Global layout fires often; only a size change rebuilds the matrices, which also
			// resets zoom.
			if (width != mLastWidth || height != mLastHeight) {
				mLastWidth = width;
				mLastHeight = height;
				updateBaseMatrix(imageView.getDrawable());
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Returning false without a drawable leaves touches to the view's normal handling.
		if (!mZoomEnabled || ((ImageView) v).getDrawable() == null) {
			return false;
		}
		ViewParent parent = v.getParent();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 先不让父控件（ViewPager）拦截，拖到边缘时再放开
			if (parent != null) {
				// The parent is blocked from taking the gesture at its start; onDrag gives it back
				// at an edge.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A pinch may end below min, so lifting snaps back to min around the image's center.
			if (getScale() < mMinScale) {
				RectF rect = getDisplayRect();
				if (rect != null) {
					zoomTo(mMinScale, rect.centerX(), rect.centerY());
				}
			}
			break;
		}
		// Both detectors see every event; returning true consumes it, so the view's own click
		// handling does not run.
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		return true;
	}

	private void onDrag(float dx, float dy) {
		ImageView imageView = getImageView();
		if (imageView == null) {
			return;
		}
		mSuppMatrix.postTranslate(dx, dy);
		checkAndDisplayMatrix();
		if (mDragChangeListener != null) {
			mDragChangeListener.onDragChange(dx, dy);
		}
		ViewParent parent = imageView.getParent();
		// The parent may take over when the image fits the width, at the left edge while dragging
		// right (dx >= 1), or at the right edge while dragging left, so a pager can change pages.
		if (mAllowParentInterceptOnEdge && !mScaleDetector.isInProgress() && parent != null) {
			if (mScrollEdge == EDGE_BOTH || (mScrollEdge == EDGE_LEFT && dx >= 1f)
					|| (mScrollEdge == EDGE_RIGHT && dx <= -1f)) {
				parent.requestDisallowInterceptTouchEvent(false);
			}
		}
	}

	@Override
	public boolean canZoom() {
		return mZoomEnabled;
	}

	@Override
	public RectF getDisplayRect() {
		// Clamps first, which may shift mSuppMatrix before the rect is measured.
		checkMatrixBounds();
		return getDisplayRect(getDrawMatrix());
	}

	/**
	 * Returns the shared mDisplayRect, which the next call overwrites; callers must copy it to
	 * keep it.
	 */
	private RectF getDisplayRect(Matrix matrix) {
		ImageView imageView = getImageView();
		if (imageView == null) {
			return null;
		}
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		// mSuppMatrix is applied after mBaseMatrix, so gesture focus points and translations are
		// in view coordinates.
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	@Override
	public float getMinScale() {
		return mMinScale;
	}

	@Override
	public float getMaxScale() {
		return mMaxScale;
	}

	@Override
	public float getMidScale() {
		return mMidScale;
	}

	@Override
	public float getScale() {
		// Only X scale is read; every postScale here is uniform and nothing rotates, so it equals
		// Y scale.
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	@Override
	public ScaleType getScaleType() {
		return mScaleType;
	}

	@Override
	public void setZoomable(boolean zoomable) {
		mZoomEnabled = zoomable;
		update();
	}

	@Override
	public void setMinScale(float minScale) {
		// None of the scale setters checks order; the double-tap cycle expects min < mid < max.
		mMinScale = minScale;
	}

	@Override
	public void setMaxScale(float maxScale) {
		mMaxScale = maxScale;
	}

	@Override
	public void setMidScale(float midScale) {
		mMidScale = midScale;
	}

	@Override
	public void setOnLongClickListener(View.OnLongClickListener listener) {
		mLongClickListener = listener;
	}

	@Override
	public void setOnDoubleTapListener(OnDoubleClickListener listener) {
		mDoubleClickListener = listener;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// MATRIX is refused because the attacher owns the matrix; the same type again skips
		// update, so zoom is kept.
		if (scaleType != null && scaleType != ScaleType.MATRIX && scaleType != mScaleType) {
			mScaleType = scaleType;
			update();
		}
	}

	@Override
	public void setAllowParentInterceptOnEdge(boolean allow) {
		mAllowParentInterceptOnEdge = allow;
	}

	@Override
	public void zoomTo(float scale, float focalX, float focalY) {
		float current = getScale();
		// Divides by the current scale to reach an absolute target; example: current 1.5, target 3
		// posts a factor of 2. The guard avoids division by zero.
		if (current > 0) {
			mSuppMatrix.postScale(scale / current, scale / current, focalX, focalY);
			checkAndDisplayMatrix();
		}
	}

	@Override
	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	@Override
	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	@Override
	public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
		mMatrixChangeListener = listener;
	}

	@Override
	public void setOnDragChangeListener(OnDragChangeListener listener) {
		mDragChangeListener = listener;
	}

	private void checkAndDisplayMatrix() {
		// Clamping before display means the view never draws an out-of-bounds frame.
		checkMatrixBounds();
		ImageView imageView = getImageView();
		if (imageView != null) {
			imageView.setImageMatrix(getDrawMatrix());
			if (mMatrixChangeListener != null) {
				RectF displayRect = getDisplayRect(getDrawMatrix());
				if (displayRect != null) {
					mMatrixChangeListener.onMatrixChanged(displayRect);
				}
			}
		}
	}

	/**
	 * 图片比控件小时居中，比控件大时不留空白；同时记录横向到了哪个边缘
	 */
	private void checkMatrixBounds() {
		ImageView imageView = getImageView();
		if (imageView == null) {
			return;
		}
		RectF rect = getDisplayRect(getDrawMatrix());
		if (rect == null) {
			return;
		}
		float height = rect.height(), width = rect.width();
		float deltaX = 0, deltaY = 0;
		int viewHeight = imageView.getHeight();
		int viewWidth = imageView.getWidth();
		// Shorter than the view: center vertically. Taller: close any gap at top or bottom.
		// Example: view 800, image 600, top 50 gives deltaY 100 - 50 = 50.
		if (height <= viewHeight) {
			deltaY = (viewHeight - height) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}
		// Same rule horizontally, while also recording which edge the image touches for onDrag.
		if (width <= viewWidth) {
			deltaX = (viewWidth - width) / 2 - rect.left;
			mScrollEdge = EDGE_BOTH;
		} else if (rect.left > 0) {
			mScrollEdge = EDGE_LEFT;
			deltaX = -rect.left;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
			mScrollEdge = EDGE_RIGHT;
		} else if (rect.left == 0) {
			mScrollEdge = EDGE_LEFT;
		} else if (rect.right == viewWidth) {
			mScrollEdge = EDGE_RIGHT;
		} else {
			mScrollEdge = EDGE_NONE;
		}
		// The correction goes into the gesture matrix so the base fit stays fixed.
		mSuppMatrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * 按 ScaleType 计算图片在控件中的基础位置
	 */
	private void updateBaseMatrix(Drawable d) {
		ImageView imageView = getImageView();
		if (imageView == null || d == null) {
			return;
		}
		float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		int drawableWidth = d.getIntrinsicWidth();
		int drawableHeight = d.getIntrinsicHeight();
		mBaseMatrix.reset();
		// Zero or negative sizes, as before layout or for a drawable with no intrinsic size, leave
		// an identity base matrix.
		if (viewWidth > 0 && viewHeight > 0 && drawableWidth > 0 && drawableHeight > 0) {
			float widthScale = viewWidth / drawableWidth;
			float heightScale = viewHeight / drawableHeight;
			if (mScaleType == ScaleType.CENTER) {
				mBaseMatrix.postTranslate((viewWidth - drawableWidth) / 2F, (viewHeight - drawableHeight) / 2F);
			} else if (mScaleType == ScaleType.CENTER_CROP) {
				// Example: view 400x800, drawable 200x200 gives scales 2 and 4, so 4 is used; the
				// 800x800 image shifts by (-200, 0).
				float scale = Math.max(widthScale, heightScale);
				mBaseMatrix.postScale(scale, scale);
				mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2F,
						(viewHeight - drawableHeight * scale) / 2F);
			} else if (mScaleType == ScaleType.CENTER_INSIDE) {
				// Capped at 1, so CENTER_INSIDE shrinks large images but never enlarges small
				// ones.
				float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
				mBaseMatrix.postScale(scale, scale);
				mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2F,
						(viewHeight - drawableHeight * scale) / 2F);
			} else {
				RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
				RectF dst = new RectF(0, 0, viewWidth, viewHeight);
				// FIT_CENTER, and any type not matched below, fits centered.
				Matrix.ScaleToFit fit = Matrix.ScaleToFit.CENTER;
				if (mScaleType == ScaleType.FIT_START) {
					fit = Matrix.ScaleToFit.START;
				} else if (mScaleType == ScaleType.FIT_END) {
					fit = Matrix.ScaleToFit.END;
				} else if (mScaleType == ScaleType.FIT_XY) {
					fit = Matrix.ScaleToFit.FILL;
				}
				mBaseMatrix.setRectToRect(src, dst, fit);
			}
		}
		// Drops all gesture zoom and pan so the new base fit shows unscaled.
		mSuppMatrix.reset();
		checkAndDisplayMatrix();
	}

	/** 双击回调（在缩放之前调用） */
	public interface OnDoubleClickListener {
		void onDoubleClick(View view, float x, float y);
	}

	/** 拖动回调，参数为本次移动的距离 */
	public interface OnDragChangeListener {
		void onDragChange(float dx, float dy);
	}

	/** 显示矩阵变化回调，参数为图片当前的显示区域 */
	public interface OnMatrixChangedListener {
		void onMatrixChanged(RectF rect);
	}

	/** 点在图片上的回调，x、y 为在图片内的比例(0~1) */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	/** 点在控件上的回调（没有点到图片或没有 OnPhotoTapListener 时），x、y 为控件内坐标 */
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
