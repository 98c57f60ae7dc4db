/*
 * Returns a Scroller's current velocity; TargetApi marks this call as requiring API level 14.
 */
package com.norvidor.widget.staggeredgridView;

import android.annotation.TargetApi;
import android.widget.Scroller;

class ScrollerCompatIcs {
	@TargetApi(14)
	public static float getCurrVelocity(Scroller scroller) {
		return scroller.getCurrVelocity();
	}
}
