/*
 * Fixed-size popup with three rows whose clicks map rows 1, 2 and 3 to action items 0, 1 and 2 for
 * the item listener. The constructor fills mActionItems with three titled items after setting up
 * the views. isShowChat hides the third row, narrows the window and also blocks the third row's
 * callback. showPopupWindow copies item 0's title into the first row's text, then either places
 * the window or dismisses it if it is already showing.
 */
package com.norvidor.widget.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.recyclerviewtest.recycler.DensityUtil;
import com.norvidor.R;
import com.norvidor.bean.utils.ActionItem;

import java.util.ArrayList;

/**
 * 赞/评论/私聊 弹出菜单,显示在锚点左侧并垂直居中
 * 
 */
public class SnsPopupWindow extends PopupWindow implements View.OnClickListener {
	private boolean isShowChat = true;
	private Rect mRect = new Rect();
	private final int[] mLocation = new int[2];

	private LinearLayout chatLayout;

	private LinearLayout commentLayout;

	private LinearLayout digLayout;

	/**
	 * Clicks index items 0 to 2 directly, so any list passed to setmActionItems needs at least
	 * three entries, and showPopupWindow needs at least one.
	 */
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemClickListener mItemClickListener;
	private TextView digBtn;
	private TextView commentBtn;

	public void setmItemClickListener(OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	public ArrayList<ActionItem> getmActionItems() {
		return mActionItems;
	}

	public void setmActionItems(ArrayList<ActionItem> mActionItems) {
		this.mActionItems = mActionItems;
	}

	private void initItemData() {
		addAction(new ActionItem("赞"));
		addAction(new ActionItem("评论"));
		addAction(new ActionItem("私聊"));
	}

	public interface OnItemClickListener {
		public void onItemClick(ActionItem item, int position);
	}

	public void addAction(ActionItem action) {
		if (action != null) {
			mActionItems.add(action);
		}
	}

	public SnsPopupWindow(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.social_sns_popupwindow, null);
		digBtn = (TextView) view.findViewById(R.id.pop_text_1);
		commentBtn = (TextView) view.findViewById(R.id.pop_text_2);
		digLayout = (LinearLayout) view.findViewById(R.id.pop_layout_1);
		commentLayout = (LinearLayout) view.findViewById(R.id.pop_layout_2);
		chatLayout = (LinearLayout) view.findViewById(R.id.pop_layout_3);
		digLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		chatLayout.setOnClickListener(this);
		setContentView(view);

		// 210 dp fits all three rows; isShowChat switches the width to 160 dp when the chat row is
		// hidden.
		setWidth(DensityUtil.dip2px(context, 210));
		setHeight(DensityUtil.dip2px(context, 34));
		setFocusable(true);
		setOutsideTouchable(true);
		// 设置弹出窗体需要软键盘
		setInputMethodMode(INPUT_METHOD_NEEDED);
		// 再设置模式，和Activity的一样，覆盖，调整大小。
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		update();
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setAnimationStyle(R.style.social_pop_anim);
		// Runs last and appends to the existing list, so items 0 to 2 hold the three titles in row
		// order.
		initItemData();
	}

	public void showPopupWindow(View view) {
		view.getLocationOnScreen(mLocation);
		mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(), mLocation[1] + view.getHeight());
		// The first row's label is refreshed from item 0 on every call, so replacing the list
		// changes what the first row shows.
		digBtn.setText(mActionItems.get(0).mTitle);
		if (!isShowing()) {
			// x puts the window's right edge at the anchor's left edge, and y centers the window
			// vertically on the anchor. Example: an anchor at y 500 with height 40 and a window
			// height of 68 px gives y = 500 - (68 - 40) / 2 = 486.
			showAtLocation(view, Gravity.NO_GRAVITY, mLocation[0] - getWidth(), mLocation[1] - (getHeight() - view.getHeight()) / 2);
		} else {
			dismiss();
		}
	}

	/**
	 * The context is needed only to convert dp to pixels. The height stays 34 dp in both branches,
	 * and only the width and the chat row's visibility change.
	 */
	public void isShowChat(boolean isShowChat, Context context) {
		this.isShowChat = isShowChat;
		if (this.isShowChat) {
			if (chatLayout != null) {
				setWidth(DensityUtil.dip2px(context, 210));
				setHeight(DensityUtil.dip2px(context, 34));
				chatLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (chatLayout != null) {
				setWidth(DensityUtil.dip2px(context, 160));
				setHeight(DensityUtil.dip2px(context, 34));
				chatLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The window closes on every click, including ids that no case below handles.
		dismiss();
		switch (v.getId()) {
		case R.id.pop_layout_1:
			dismiss();
			// The item listener must be set through setmItemClickListener before any row is
			// tapped.
			mItemClickListener.onItemClick(mActionItems.get(0), 0);
			break;
		case R.id.pop_layout_2:
			dismiss();
			mItemClickListener.onItemClick(mActionItems.get(1), 1);
			break;
		case R.id.pop_layout_3:
			dismiss();
			// With chat hidden the callback is skipped, so a tap on the third row only closes the
			// window.
			if (isShowChat) {
				mItemClickListener.onItemClick(mActionItems.get(2), 2);
			}
			break;
		default:
			break;
		}
	}
}
