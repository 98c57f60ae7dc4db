/*
 * Keeps at most one RadioButton checked among those found under each child when that child is
 * added, however deeply nested. mCheckedId holds the checked id, with -1 meaning none. One shared
 * child listener unchecks the previous button when another becomes checked.
 * mProtectFromCheckedChange mutes that listener while the group changes states itself. Every
 * change of mCheckedId goes through setCheckedId, which notifies the group's listener.
 */
package com.norvidor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：和 RadioGroup 一样同时只选中一个，但 RadioButton 可以嵌在子布局里
 */
public class MyRadioGroup extends LinearLayout {
	private int mCheckedId = -1;
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;
	/**
	 * Uncheck events are ignored, so a user unchecking a button leaves mCheckedId unchanged and
	 * sends no -1.
	 */
	private final CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			// Set so that unchecking the old button below does not re-enter this listener.
			mProtectFromCheckedChange = true;
			if (mCheckedId != -1 && mCheckedId != buttonView.getId()) {
				setCheckedStateForView(mCheckedId, false);
			}
			mProtectFromCheckedChange = false;
			setCheckedId(buttonView.getId());
		}
	};

	public MyRadioGroup(Context context) {
		super(context);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRadioGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// Layout inflation adds children through this overload, so buttons declared in XML are
		// bound too.
		bindRadioButtons(child);
	}

	/**
	 * 给 view 及其子 view 中的 RadioButton 设置监听，已选中的作为当前选中项
	 */
	private void bindRadioButtons(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			if (button.getId() == View.NO_ID) {
				// Selection is tracked by id and found with findViewById, so a button without one
				// gets a generated id.
				button.setId(View.generateViewId());
			}
			button.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
			// A button already checked when bound replaces the earlier selection, so the last
			// checked one in tree order wins.
			if (button.isChecked()) {
				mProtectFromCheckedChange = true;
				if (mCheckedId != -1) {
					setCheckedStateForView(mCheckedId, false);
				}
				mProtectFromCheckedChange = false;
				setCheckedId(button.getId());
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				bindRadioButtons(group.getChildAt(i));
			}
		}
	}

	/**
	 * 选中 id 对应的按钮，-1 清除选中
	 */
	public void check(int id) {
		// Re-checking the current id is a no-op with no callback; check(-1) always clears and
		// notifies.
		if (id != -1 && id == mCheckedId) {
			return;
		}
		if (mCheckedId != -1) {
			setCheckedStateForView(mCheckedId, false);
		}
		if (id != -1) {
			setCheckedStateForView(id, true);
		}
		setCheckedId(id);
	}

	private void setCheckedId(int id) {
		mCheckedId = id;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
		}
	}

	private void setCheckedStateForView(int viewId, boolean checked) {
		// findViewById searches this group and all descendants; ids that are missing or not
		// RadioButtons are skipped.
		View checkedView = findViewById(viewId);
		if (checkedView instanceof RadioButton) {
			mProtectFromCheckedChange = true;
			((RadioButton) checkedView).setChecked(checked);
			mProtectFromCheckedChange = false;
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}
}
