/*
 * Adds nothing to its superclass: each constructor hands the context, and the XML attributes when
 * inflated from a layout, straight to it.
 */
package com.norvidor.widget.tag;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 流式布局：子 view 从左到右排列，一行放不下时换行（用于标签）；排列与 cn.china.flowlayout 的相同
 */
public class FlowLayout extends cn.china.flowlayout.FlowLayout {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
