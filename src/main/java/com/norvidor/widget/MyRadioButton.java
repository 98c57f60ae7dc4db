/*
 * A RadioButton whose toggle() flips in both directions, so a second tap or a containing row's
 * toggle can uncheck it, while the stock RadioButton only checks.
 */
package com.norvidor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 列表行（SingleView）里的单选按钮：toggle() 在选中与未选中之间切换，
 * 行的 Checkable.toggle() 由它实现
 */
public class MyRadioButton extends RadioButton {

	public MyRadioButton(Context context) {
		super(context);
	}

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void toggle() {
		setChecked(!isChecked());
	}
}
