package com.norvidor.widget;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

/**
 * Contract for a zoomable image view whose listener types come from PhotoViewAttacher. A class
 * extending ImageView already inherits public getScaleType, setScaleType and
 * setOnLongClickListener with these exact signatures. Those three methods are therefore satisfied
 * without new code, unless the class overrides them to route through its own zoom handling.
 */
public interface IPhotoView {

    /**
     * Returns true if zoom available, false - otherwise
     *
     * @return
     */
    public abstract boolean canZoom();

    /**
     * Gets the Display Rectangle of the currently displayed Image. The
     * Rectangle is relative to this View and includes all scaling and
     * translations.
     *
     * @return - RectF of Displayed Image.
     */
    public abstract RectF getDisplayRect();

    /**
     * @return The current minimum scale level. What this value represents
     * depends on the current {@link android.widget.ImageView.ScaleType}
     */
    public abstract float getMinScale();

    /**
     * Gets the maximum scale level
     *
     * @return The maximum scale that will be applied to the image
     * (either manually via setMaxScale() or as a result of double
     * tapping)
     */
    public abstract float getMaxScale();

    /**
     * @return The current middle(double-tap) scale level. What this value represents
     * depends on the current {@link android.widget.ImageView.ScaleType}
     */
    public abstract float getMidScale();

    /**
     * Current scale applied to the displayed image, read against the levels from getMinScale,
     * getMidScale and getMaxScale.
     */
    public abstract float getScale();

    /**
     * Return the current scale type in use by the ImageView.
     */
    public abstract ImageView.ScaleType getScaleType();

    /**
     * Allows you to enable/disable the zoom functionality on the ImageView.
     * When its disabled, the ImageView reverts to using the FIT_CENTER matrix.
     *
     * @param zoomable Whether the zoom functionality is enabled.
     */
    public abstract void setZoomable(boolean zoomable);

    /**
     * Set the minimum scale level for this view
     *
     * @param minScale The minimum zoom level for this photoview
     */
    public abstract void setMinScale(float minScale);

    /**
     * Sets the maximum scale level
     *
     * @param maxScale The maximum allowed view scale
     */
    public abstract void setMaxScale(float maxScale);

    /**
     * Sets the middle(double-tap) scale level
     *
     * @param midScale The double-tap zoomed scale
     */
    public abstract void setMidScale(float midScale);

    /**
     * Register a callback to be invoked when the Photo displayed by this view
     * is long-pressed.
     *
     * @param listener - Listener to be registered.
     */
    public abstract void setOnLongClickListener(View.OnLongClickListener listener);

    /**
     * Register a callback to be invoked when the Photo displayed by this
     * view is double-tapped.
     *
     * @param listener - Listener to be registered.
     */
    public abstract void setOnDoubleTapListener(PhotoViewAttacher.OnDoubleClickListener listener);

    /**
     * Allows you to set the scale type.
     *
     * @param scaleType
     */
    public abstract void setScaleType(ImageView.ScaleType scaleType);

    /**
     * Allows the parent view to intercept touch events when the image
     * is scrolled to an edge.
     *
     * @param allow - Whether the parent may intercept at the edge.
     */
    public abstract void setAllowParentInterceptOnEdge(boolean allow);

    /**
     * Zooms to a specific scale, around a focal point specified by the focalX
     * and focalY parameters.
     *
     * @param scale
     * @param focalX
     * @param focalY
     */
    public abstract void zoomTo(float scale, float focalX, float focalY);

    /**
     * Allows to add callback to handle events, when user single-tapping a
     * photo, displayed by this view.
     *
     * @param listener Listener to be registered
     */
    public abstract void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener);

    /**
     * Allows to add callback to handle events, when user single-tapping a
     * view(any place on a View except Photo)
     *
     * @param listener Listener to be registered
     */
    public abstract void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener);

    /**
     * Allows to add a callback, that will be notified
     * when display matrix changes
     *
     * @param listener the callback to register
     */

    void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener);
    /**
     * Allows to add a callback, that will be notified
     * when display drag changes
     *
     * @param listener
     */

    void setOnDragChangeListener(PhotoViewAttacher.OnDragChangeListener listener);

}
