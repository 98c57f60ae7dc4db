/*
 * Adds nothing to VotPeriscopeLayout; its three constructors pass context, attributes and style
 * straight through, so it can be created in code or inflated from XML.
 */
package com.norvidor.widget.periscope;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 飘心动画布局，即 VotPeriscopeLayout（addHeart）
 */
public class PeriscopeLayout extends VotPeriscopeLayout {

	public PeriscopeLayout(Context context) {
		super(context);
	}

	public PeriscopeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PeriscopeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
