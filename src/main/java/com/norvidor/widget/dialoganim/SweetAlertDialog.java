/*
 * A dialog whose layout is built in onCreate: an icon chosen by the alert type, a title, a content
 * line and a row with cancel and confirm buttons. Each setter stores its value in a field and also
 * updates the view when the view exists. Values set before show are applied when onCreate replays
 * the setters, and values set later take effect at once. Clicks on either button go to onClick,
 * which calls the matching listener or, when none is set, cancels or dismisses the dialog.
 */
package com.norvidor.widget.dialoganim;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：类型图标 + 标题 + 内容 + 取消/确定按钮，视图在代码里创建。
 * 所有 set 方法可在 show() 之前或之后调用，返回自身便于链式调用。
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
	/**
	 * Alert types passed to the constructor. NORMAL_TYPE, CUSTOM_IMAGE_TYPE and any other value
	 * that applyType does not match hide the icon.
	 */
	public static final int NORMAL_TYPE = 0;
	public static final int ERROR_TYPE = 1;
	public static final int SUCCESS_TYPE = 2;
	public static final int WARNING_TYPE = 3;
	public static final int CUSTOM_IMAGE_TYPE = 4;

	private int mAlertType;
	private CharSequence mTitleText;
	private CharSequence mContentText;
	private String mConfirmText = "确定";
	private String mCancelText = "取消";
	/**
	 * The cancel button stays hidden unless showCancelButton(true) is called.
	 */
	private boolean mShowCancel;
	/**
	 * 0 keeps the default title size of 19sp.
	 */
	private int mTitleTextSize;
	/**
	 * 0 keeps the grey rounded background made in newButton.
	 */
	private int mCancelBackground;
	private OnSweetClickListener mCancelClickListener;
	private OnSweetClickListener mConfirmClickListener;

	private TextView mIconView;
	private TextView mTitleView;
	private TextView mContentView;
	private TextView mConfirmButton;
	private TextView mCancelButton;

	public SweetAlertDialog(Context context, int alertType) {
		super(context);
		mAlertType = alertType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so this call runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Context context = getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setPadding(dp(20), dp(20), dp(20), dp(20));
		root.setMinimumWidth(dp(280));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(6));
		root.setBackgroundDrawable(bg);

		mIconView = new TextView(context);
		mIconView.setGravity(Gravity.CENTER);
		mIconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
		mIconView.setTypeface(Typeface.DEFAULT_BOLD);
		root.addView(mIconView);

		mTitleView = new TextView(context);
		mTitleView.setGravity(Gravity.CENTER);
		mTitleView.setTextColor(0xFF575757);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		mTitleView.setPadding(0, dp(8), 0, 0);
		root.addView(mTitleView);

		mContentView = new TextView(context);
		mContentView.setGravity(Gravity.CENTER);
		mContentView.setTextColor(0xFF797979);
		mContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mContentView.setPadding(0, dp(8), 0, 0);
		root.addView(mContentView);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.CENTER);
		buttons.setPadding(0, dp(16), 0, 0);
		mCancelButton = newButton(context, 0xFFD0D0D0);
		mConfirmButton = newButton(context, 0xFFF5B037);
		buttons.addView(mCancelButton);
		buttons.addView(mConfirmButton);
		root.addView(buttons);

		setContentView(root);
		// A transparent window background lets the rounded corners of root's white drawable show.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The view fields are non-null only from this point on, so the replayed setters now push
		// the stored values into the views.
		applyType();
		setTitleText(mTitleText);
		setContentText(mContentText);
		setConfirmText(mConfirmText);
		setCancelText(mCancelText);
		showCancelButton(mShowCancel);
		if (mTitleTextSize > 0) {
			setTitleTextSize(mTitleTextSize);
		}
		if (mCancelBackground != 0) {
			setCancelBackground(mCancelBackground);
		}
	}

	private TextView newButton(Context context, int color) {
		TextView button = new TextView(context);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(Color.WHITE);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setPadding(dp(20), dp(8), dp(20), dp(8));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(color);
		bg.setCornerRadius(dp(4));
		button.setBackgroundDrawable(bg);
		// Zero width with weight 1 makes the visible buttons share the row equally; when cancel is
		// GONE, confirm fills the whole row.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		lp.setMargins(dp(6), 0, dp(6), 0);
		button.setLayoutParams(lp);
		button.setOnClickListener(this);
		return button;
	}

	/** 按类型显示图标：错误 ×，成功 √，警告 ! */
	private void applyType() {
		switch (mAlertType) {
		case ERROR_TYPE:
			mIconView.setText("\u00d7");
			mIconView.setTextColor(0xFFF27474);
			break;
		case SUCCESS_TYPE:
			mIconView.setText("\u221a");
			mIconView.setTextColor(0xFFA5DC86);
			break;
		case WARNING_TYPE:
			mIconView.setText("!");
			mIconView.setTextColor(0xFFF8BB86);
			break;
		default:
			mIconView.setVisibility(View.GONE);
			break;
		}
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: at density 2.75, dp(6) = 16.5 + 0.5 = 17.
		return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	public SweetAlertDialog setTitleText(CharSequence text) {
		mTitleText = text;
		if (mTitleView != null) {
			mTitleView.setText(text);
			// A null title hides the view instead of leaving an empty gap.
			mTitleView.setVisibility(text == null ? View.GONE : View.VISIBLE);
		}
		return this;
	}

	public SweetAlertDialog setTitleTextSize(int sp) {
		mTitleTextSize = sp;
		if (mTitleView != null) {
			mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		}
		return this;
	}

	public SweetAlertDialog setContentText(CharSequence text) {
		mContentText = text;
		if (mContentView != null) {
			mContentView.setText(text);
			mContentView.setVisibility(text == null ? View.GONE : View.VISIBLE);
		}
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		mConfirmText = text;
		// A null text is stored, but the button keeps its current label.
		if (mConfirmButton != null && text != null) {
			mConfirmButton.setText(text);
		}
		return this;
	}

	public SweetAlertDialog setCancelText(String text) {
		mCancelText = text;
		if (mCancelButton != null && text != null) {
			mCancelButton.setText(text);
		}
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean isShow) {
		mShowCancel = isShow;
		if (mCancelButton != null) {
			mCancelButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
		return this;
	}

	/**
	 * Replaces the drawable made in newButton with a background from resources.
	 */
	public SweetAlertDialog setCancelBackground(int resId) {
		mCancelBackground = resId;
		if (mCancelButton != null) {
			mCancelButton.setBackgroundResource(resId);
		}
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		mCancelClickListener = listener;
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		mConfirmClickListener = listener;
		return this;
	}

	/** 没设置回调时按钮直接关闭对话框 */
	@Override
	public void onClick(View v) {
		// Buttons are matched by identity; clicks from any other view are ignored.
		if (v == mCancelButton) {
			if (mCancelClickListener != null) {
				mCancelClickListener.onClick(this);
			} else {
				// Uses cancel rather than dismiss, so an OnCancelListener set on the Dialog also
				// runs.
				cancel();
			}
		} else if (v == mConfirmButton) {
			if (mConfirmClickListener != null) {
				// When a listener is set, it is responsible for closing the dialog; nothing is
				// dismissed here.
				mConfirmClickListener.onClick(this);
			} else {
				dismiss();
			}
		}
	}

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}
}
