/*
 * Pairs a title with an optional drawable in public fields, built directly or by resolving
 * resource IDs through a Context.
 */
package com.norvidor.bean.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem {

    public CharSequence mTitle;
    public Drawable mDrawable;

    public ActionItem(Drawable mDrawable, CharSequence mTitle) {
        this.mDrawable = mDrawable;
        this.mTitle = mTitle;
    }

    /**
     * Leaves mDrawable null, so code that draws an item must handle a missing icon.
     */
    public ActionItem(CharSequence title) {
        mTitle = title;
        mDrawable = null;
    }

    /**
     * Both lookups run once here; an ID that does not resolve throws Resources.NotFoundException
     * from the constructor.
     */
    public ActionItem(Context context, int titleId, int drawableId) {
        this.mTitle = context.getResources().getText(titleId);
        this.mDrawable = context.getResources().getDrawable(drawableId);
    }

    public ActionItem(Context context, CharSequence title, int drawableId) {
        this.mTitle = title;
        this.mDrawable = context.getResources().getDrawable(drawableId);
    }

    public void setItemTv(CharSequence mTitle) {
        this.mTitle = mTitle;
    }
}
