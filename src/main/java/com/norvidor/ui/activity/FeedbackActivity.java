/*
 * Collects free-text feedback of up to 500 characters, submits it through UtilsModel, and then
 * shows a success dialog that closes the screen. A text watcher keeps the submit button disabled
 * and grey while the field is empty. The resizable root layout reports size changes, so the view
 * scrolls to its bottom when the layout shrinks and back to the top when it grows. Before
 * submitting, the code checks the network and requires trimmed text that is not empty. The
 * callbacks close the loading dialog and skip any further UI once the activity is finishing.
 */
package com.norvidor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.UtilsModel;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialog.LoadingDialog;
import com.norvidor.widget.dialoganim.SweetAlertDialog;
import com.norvidor.widget.layout.IOnResizeListener;
import com.norvidor.widget.layout.ResizeLinearLayout;

public class FeedbackActivity extends BaseActivity implements IOnResizeListener{
	private View view;
	private ScrollView scroll;
	private ResizeLinearLayout top;
	private EditText feedback;
	private TextView submit;
	/**
	 * Created in initView with this screen's context; it shows during submission and is dismissed
	 * in either callback and in onDestroy.
	 */
	private LoadingDialog loading = null;
	// 根据输入内容切换提交按钮状态
	TextWatcher submitWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Empty text disables submit with the grey style; any text enables it with white text.
			if (s.length() == 0) {
				submit.setBackgroundResource(R.drawable.shape_registered_submit_bg);
				submit.setEnabled(false);
				submit.setTextColor(0xff949494);
			} else {
				submit.setBackgroundResource(R.drawable.order_submit_select);
				submit.setEnabled(true);
				submit.setTextColor(0xffffffff);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
		setUpView();
	}
	
	@Override
	public void initView() {
		view = findViewById(R.id.activity_feedback_view);
		top = (ResizeLinearLayout) findViewById(R.id.activity_feedback_top);
		feedback = (EditText) findViewById(R.id.activity_feedback_edit);
		submit = (TextView) findViewById(R.id.activity_feedback_submit);
		loading = new LoadingDialog(context);
	}

	@Override
	public void setUpView() {
		top.setIOnResizeListener(this);
		feedback.setFilters(new InputFilter[] { new InputFilter.LengthFilter(500) });
		feedback.addTextChangedListener(submitWatcher);
		// Starts disabled because the watcher runs only once the text changes.
		submit.setEnabled(false);
		submit.setBackgroundResource(R.drawable.shape_registered_submit_bg);
		submit.setTextColor(0xff949494);
	}
	
	/** 提交反馈内容 */
	public void onSubmit(View v) {
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "暂无可用网络");
			return;
		}
		String submitStr = feedback.getText().toString().trim();
		if (TextUtil.isEmpty(submitStr)) {
			ToastUtils.showMessage(context, "您还没有填写反馈意见");
			return;
		}
		// Newlines are replaced by the literal text chr(13) before sending; e.g. two lines a and b
		// are sent as achr(13)b.
		onSubmitFeedback(submitStr.replaceAll("\n", "chr(13)"));
	}

	@Override
	public void onResizeLarger(int l, int t, int r, int b) {
		view.scrollTo(0, 0);
	}

	@Override
	public void onResizeSmaller(int l, int t, int r, int b) {
		int bottomHeight = view.getHeight();
		// Scrolls down by the view's own height, but only once it has been laid out with a height
		// above zero.
		if (bottomHeight>0) view.scrollTo(0, bottomHeight);
	}

	@Override
	protected void onDestroy() {
		// Dismisses the loading dialog before the window goes away; hiding the keyboard is wrapped
		// so that a failure there is only printed.
		if (loading != null) {
			loading.dismiss();
		}
		super.onDestroy();
		try {
			hideKeyboard2();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 提交反馈 */
	private void onSubmitFeedback(String feedContent) {
		loading.show();
		UtilsModel.onSubmitFeedbak(context, feedContent,
				"FeedbackActivity", new AllCallBackListener() {
					@Override
					public void error(String errormsg) {
						super.error(errormsg);
						loading.dismiss();
						// No toast or dialog is shown once the activity is finishing.
						if (FeedbackActivity.this.isFinishing()) return;
						ToastUtils.showMessage(context, errormsg);
					}

					@Override
					public void success() {
						super.success();
						loading.dismiss();
						if (FeedbackActivity.this.isFinishing()) return;
						onAppraisalSuccess(context);
					}
				});
	}
	
	/** 反馈成功弹框 */
	public void onAppraisalSuccess(Context context) {
		final SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
		alertDialog.setTitleText("反馈成功");
		alertDialog.setContentText("感谢您的宝贵的反馈意见");
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						alertDialog.dismiss();
						FeedbackActivity.this.finish();
					}
				});
		alertDialog.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
