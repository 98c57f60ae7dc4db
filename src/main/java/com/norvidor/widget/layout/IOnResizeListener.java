/*
 * Callbacks fired by a layout when its height shrinks or grows, with the new and old sizes.
 */
package com.norvidor.widget.layout;

/**
 * 布局尺寸变化回调（软键盘弹出时布局变小，收起时变大）
 */
public interface IOnResizeListener {
	void onResizeSmaller(int w, int h, int oldw, int oldh);

	void onResizeLarger(int w, int h, int oldw, int oldh);
}
