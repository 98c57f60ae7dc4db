/*
 * An ImageView that hands zoom, pan and tap handling to a PhotoViewAttacher created in its
 * constructor, and forwards most IPhotoView methods to it. The attacher keeps the view in MATRIX
 * scale type. setScaleType therefore forwards the wanted type to the attacher instead of the
 * ImageView. The image setters call update so the base matrix is recomputed for the new drawable.
 */
package com.norvidor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放、拖动的 ImageView，手势由 PhotoViewAttacher 处理
 */
public class PhotoView extends ImageView implements IPhotoView {
	/**
	 * Assigned only after the ImageView constructor returns, so it is null in any override the
	 * super constructor calls.
	 */
	private final PhotoViewAttacher mAttacher;
	/**
	 * Holds a non-MATRIX scale type asked for before the attacher existed.
	 */
	private ScaleType mPendingScaleType;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The attacher sets itself as touch listener and layout listener and forces MATRIX scale
		// type.
		mAttacher = new PhotoViewAttacher(this);
		// mPendingScaleType has no initializer, so a value stored while the ImageView constructor
		// ran survives here; an explicit "= null" would erase it.
		if (mPendingScaleType != null) {
			setScaleType(mPendingScaleType);
			mPendingScaleType = null;
		}
	}

	@Override
	public boolean canZoom() {
		return mAttacher.canZoom();
	}

	@Override
	public RectF getDisplayRect() {
		return mAttacher.getDisplayRect();
	}

	@Override
	public float getMinScale() {
		return mAttacher.getMinScale();
	}

	@Override
	public float getMaxScale() {
		return mAttacher.getMaxScale();
	}

	@Override
	public float getMidScale() {
		return mAttacher.getMidScale();
	}

	@Override
	public float getScale() {
		return mAttacher.getScale();
	}

	@Override
	public ScaleType getScaleType() {
		// Reports the attacher's fitting type, not the MATRIX type the ImageView really uses.
		return mAttacher.getScaleType();
	}

	@Override
	public void setZoomable(boolean zoomable) {
		mAttacher.setZoomable(zoomable);
	}

	@Override
	public void setMinScale(float minScale) {
		mAttacher.setMinScale(minScale);
	}

	@Override
	public void setMaxScale(float maxScale) {
		mAttacher.setMaxScale(maxScale);
	}

	@Override
	public void setMidScale(float midScale) {
		mAttacher.setMidScale(midScale);
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener listener) {
		// Kept by the attacher and fired from its long-press detection, because its touch listener
		// consumes touches while a drawable is set.
		mAttacher.setOnLongClickListener(listener);
	}

	@Override
	public void setOnDoubleTapListener(PhotoViewAttacher.OnDoubleClickListener listener) {
		mAttacher.setOnDoubleTapListener(listener);
	}

	/**
	 * ImageView 的构造函数里也会调用这里（此时 mAttacher 还没创建），先记下来
	 */
	@Override
	public void setScaleType(ScaleType scaleType) {
		// mAttacher is null only while the ImageView constructor is running.
		if (mAttacher != null) {
			mAttacher.setScaleType(scaleType);
		} else if (scaleType != ScaleType.MATRIX) {
			mPendingScaleType = scaleType;
		} else {
			// MATRIX goes straight to ImageView, because the attacher refuses MATRIX.
			super.setScaleType(scaleType);
		}
	}

	@Override
	public void setAllowParentInterceptOnEdge(boolean allow) {
		mAttacher.setAllowParentInterceptOnEdge(allow);
	}

	@Override
	public void zoomTo(float scale, float focalX, float focalY) {
		mAttacher.zoomTo(scale, focalX, focalY);
	}

	@Override
	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		mAttacher.setOnPhotoTapListener(listener);
	}

	@Override
	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		mAttacher.setOnViewTapListener(listener);
	}

	@Override
	public void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener) {
		mAttacher.setOnMatrixChangeListener(listener);
	}

	@Override
	public void setOnDragChangeListener(PhotoViewAttacher.OnDragChangeListener listener) {
		mAttacher.setOnDragChangeListener(listener);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The null check covers a drawable set from XML during the super constructor; the
		// attacher's own constructor then calls update.
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}
}
