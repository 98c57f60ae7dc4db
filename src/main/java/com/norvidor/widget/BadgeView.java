/*
 * A TextView drawn as a rounded, colored badge. Every constructor ends in the three-argument one,
 * which runs init to set padding, white bold 12sp centered text and the background from
 * createBackground. The target constructor also calls applyTo, which puts a FrameLayout into the
 * target's slot in its parent, moves the target inside it and adds this view at its top right,
 * hidden. Changing badgeColor rebuilds the background, so the color only takes effect through
 * setBadgeBackgroundColor.
 */
package com.norvidor.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 未读数角标。可以写在布局里，也可以用 (Context, View target) 挂在某个 view 的右上角：
 * 这时 target 被包进一个 FrameLayout，角标叠在它上面，初始隐藏。
 */
public class BadgeView extends TextView {
	/**
	 * Parsed as ARGB; the leading CC is the alpha, so the default fill is partly transparent.
	 */
	private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");
	private int badgeColor = DEFAULT_BADGE_COLOR;

	public BadgeView(Context context) {
		// The cast picks the AttributeSet overload; a bare null would be ambiguous with the View
		// target constructor.
		this(context, (AttributeSet) null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		// Passing textViewStyle keeps the theme's default TextView styling, which init then partly
		// overrides.
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BadgeView(Context context, View target) {
		this(context, (AttributeSet) null);
		applyTo(target);
	}

	private void init() {
		int padding = dipToPixels(5);
		setPadding(padding, 0, padding, 0);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		setGravity(Gravity.CENTER);
		setBackgroundDrawable(createBackground());
	}

	private void applyTo(View target) {
		// Params and parent are read before removal, so the container takes the target's exact
		// index and size.
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		ViewParent parent = target.getParent();
		FrameLayout container = new FrameLayout(getContext());
		// The target must already sit in a ViewGroup; otherwise it stays where it is and the badge
		// goes into a container that is attached to nothing.
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			int index = group.indexOfChild(target);
			group.removeView(target);
			group.addView(container, index, lp);
			// The target gets FrameLayout's default params, which fill the container, since its
			// own params now belong to the container.
			container.addView(target);
		}
		FrameLayout.LayoutParams badgeLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
		int margin = dipToPixels(5);
		badgeLp.setMargins(0, margin, margin, 0);
		// Starts hidden; set the text and call show to display it.
		setVisibility(View.GONE);
		container.addView(this, badgeLp);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void toggle() {
		if (getVisibility() == View.VISIBLE) {
			hide();
		} else {
			show();
		}
	}

	public void setBadgeBackgroundColor(int badgeColor) {
		this.badgeColor = badgeColor;
		setBackgroundDrawable(createBackground());
	}

	private ShapeDrawable createBackground() {
		int r = dipToPixels(8);
		// The eight values are the x and y radius of each of the four corners.
		float[] outerR = new float[] { r, r, r, r, r, r, r, r };
		ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
		drawable.getPaint().setColor(badgeColor);
		return drawable;
	}

	private int dipToPixels(int dip) {
		// Unlike ResourceUtil.dp2px this truncates without rounding: 5 dp at density 1.5 gives
		// 7.5, so 7.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}
}
