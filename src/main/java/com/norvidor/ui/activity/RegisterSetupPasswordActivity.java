/*
 * Collects a password and its confirmation for a phone-number registration, then submits them with
 * country data taken from the launching intent. Two text watchers update the shared password
 * strings and two validity flags on every edit, post message codes to a handler that shows or
 * hides a prompt line, and enable the submit button only when both flags hold. Submission checks
 * connectivity and the country bean, strips a leading plus and spaces, and calls the register
 * model. Its callbacks post success or failure codes, so the handler opens the home screen or
 * shows the error.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.country.CountrySortModelBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.RegisteredLoginModel;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.ClearEditText;
import com.norvidor.widget.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public class RegisterSetupPasswordActivity extends BaseActivity implements
		BaseActivity.NetworkStateObserver {
	private ClearEditText passwordView, passwordConfirmView;
	private TextView submit, prompt;
	private String phoneNumber = "";
	// 判断密码输入是否符合规则
	private boolean password_flag = false, password_confirm_flag = false;// false不符合，true符合
	private String password = "", passwordConfirm = "";
	/**
	 * Message codes for messageHandler: the watchers and the register callbacks send one each
	 * time, and handleMessage maps it to a prompt, a toast or navigation.
	 */
	private final int PwsswordLength = 0, PwsswordConfirmLength = 1,
			CheckRePwssword = 2, matchingSuccess = 3, RegisterSuccess = 4,// 密码规则不和规则提示
			RegisterFail = 5, IsEmpty = 6, GonePrompt = 7;
	private LoadingDialog loading;
	private CountrySortModelBean countryBean = null;
	/**
	 * Error text from the register callback, stored before RegisterFail is posted so the handler
	 * can read it.
	 */
	private String failmessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_setup_password);
		getIntentData();
		this.initView();
		this.setUpView();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// Without extras, phoneNumber stays "" and countryBean stays null, and onSubimt
			// rejects a null country with a toast.
			phoneNumber = intent.getStringExtra("phoneNumber");
			countryBean = (CountrySortModelBean) intent
					.getSerializableExtra("country");
		}
	}

	@Override
	public void initView() {
		// initView must run before setUpView, because setUpView uses the views found here.
		this.setObserver(this);
		passwordView = (ClearEditText) findViewById(R.id.activity_registere_password);
		passwordConfirmView = (ClearEditText) findViewById(R.id.activity_registere_password_confirm);
		submit = (TextView) findViewById(R.id.activity_registere_passwor_submit);
		prompt = (TextView) findViewById(R.id.activity_registere_prompt);
		loading = new LoadingDialog(context);
	}

	@Override
	public void setUpView() {
		// The button starts disabled and grey, so nothing can be submitted until both watchers
		// agree.
		submit.setEnabled(false);
		submit.setBackgroundResource(R.drawable.shape_registered_submit_bg);
		passwordView.addTextChangedListener(passwordWatcher);
		passwordConfirmView.addTextChangedListener(passwordConfirmWatcher);

		// /////////限制输入32位
		passwordView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				32) });
		passwordConfirmView
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });
	}

	TextWatcher passwordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Length and comparison use the trimmed text, so " abc123 " counts as six characters.
			// Example: "abc123" with an empty confirm box posts GonePrompt and sets password_flag,
			// but the button stays off while password_confirm_flag is false.
			int strlength = s.toString().trim().length();
			password = s.toString().trim();

			if (strlength < 6) {

				messageHandler.sendEmptyMessage(PwsswordLength);
				password_flag = false;
			} else {

				// passwordConfirm stays "" until the second box has had input.
				if (!"".equals(passwordConfirm))// 第二个框已有输入
				{
					if (password.equals(passwordConfirm)) {
						password_flag = true;
						password_confirm_flag = true;
						messageHandler.sendEmptyMessage(matchingSuccess);

					} else {
						messageHandler.sendEmptyMessage(CheckRePwssword);
						password_flag = false;

					}

				} else {
					// With nothing in the confirm box yet, the prompt is hidden instead of
					// reporting a mismatch.
					messageHandler.sendEmptyMessage(GonePrompt);

					password_flag = true;
				}

			}
			if (password_confirm_flag && password_flag) {
				onRegisterEnabled(true);
			} else {
				onRegisterEnabled(false);

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	TextWatcher passwordConfirmWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			int strlength = s.toString().trim().length();

			passwordConfirm = s.toString().trim();

			// A confirm value under six characters clears only its own flag; password_flag keeps
			// its last value.
			if (strlength < 6) {
				messageHandler.sendEmptyMessage(PwsswordConfirmLength);

				password_confirm_flag = false;
			} else {

				if (password.equals(passwordConfirm)) {
					password_confirm_flag = true;
					password_flag = password.length() >= 6;
					messageHandler.sendEmptyMessage(matchingSuccess);

				} else {
					messageHandler.sendEmptyMessage(CheckRePwssword);
					password_confirm_flag = false;

				}
			}

			// The button turns on only when both watchers have set their flags. A match in the
			// confirm box also restores the first box's flag when its length is valid.
			if (password_confirm_flag && password_flag) {
				onRegisterEnabled(true);
			} else {
				onRegisterEnabled(false);

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Posting through this handler lets the register callbacks touch views and start activities on
	 * the thread that created the activity, whichever thread they run on.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PwsswordLength: // 密码
				setPrompt("输入的密码不能少于6位");

				break;
			case PwsswordConfirmLength:// 确认密码
				setPrompt("确认密码不能少于6位");
				break;
			case CheckRePwssword:// 请再次输入密码进行确认
				// A mismatch shows both a toast and the prompt, on every edit that leaves the two
				// values different.
				ToastUtils.showMessage(context, "两次输入不一致");
				setPrompt("两次输入不一致");

				break;
			case matchingSuccess:// 密码匹配成功
				gonePrompt();
				break;
			case RegisterSuccess:// 注册成功
				MobclickAgent.onEvent(context, "reg_sucess");
				Intent intent = new Intent(RegisterSetupPasswordActivity.this,
						HomeActivity.class);
				startActivity(intent);
				finish();
				// Logs the success event, starts HomeActivity, then finishes this screen and calls
				// finishAll.
				finishAll();
				break;
			case RegisterFail:// 注册失败
				ToastUtils.showMessage(context, failmessage);
				break;
			case GonePrompt:
				gonePrompt();
			default:
				break;
			}
		};
	};

	/**
	 * 提交
	 */
	public void onSubimt(View view) {
		MobclickAgent.onEvent(context, "finish_reg");
		// Connectivity is checked first. The analytics event above is logged even when the device
		// is offline or the country is rejected.
		if (!isNetworkState2(context)) {
			ToastUtils.showMessage(context, "暂无可用网络");
		} else {
			// The country is rejected if it is null, if its name, number or id is empty, or if its
			// name contains "无效".
			if (countryBean == null
					|| TextUtil.isEmpty(countryBean.getCountryName())
					|| TextUtil.isEmpty(countryBean.getCountryNumber())
					|| countryBean.getCountryName().contains("无效")
					|| TextUtil.isEmpty(countryBean.getCountryId())) {
				ToastUtils.showMessage(context, "您选择的国家信息有误!");
			} else {

				loading.show();
				String countryNumber = countryBean.getCountryNumber();
				// Example: "+86" becomes substring(1, 3), which is "86". A number without a plus,
				// such as "86", is passed unchanged.
				final String COUNTRY = countryNumber.contains("+") ? countryNumber
						.substring(1, countryBean.getCountryNumber().length())
						: countryNumber;
				// The id and the name are trimmed and have every space removed, so "United
				// Kingdom" becomes "UnitedKingdom".
				final String COUNTRYID = countryBean.getCountryId()
						.trim().replaceAll(" ", "");

				final String Countryname = countryBean.getCountryName()
						.trim().replaceAll(" ", "");
				// The password sent is the trimmed text from the first box. The loading dialog is
				// dismissed in both the success and the error callback.
				RegisteredLoginModel.register(context, phoneNumber, password,
						COUNTRY, COUNTRYID, Countryname,
						new AllCallBackListener() {

							@Override
							public void callback(Object obj) {
								super.callback(obj);
								loading.dismiss();
								messageHandler.sendEmptyMessage(RegisterSuccess);
							}

							@Override
							public void error(String message) {
								super.error(message);

								loading.dismiss();
								failmessage = message;
								messageHandler.sendEmptyMessage(RegisterFail);
							}
						});
			}
		}
	}

	/**
	 * 注册按钮是否可以使用
	 */
	public void onRegisterEnabled(boolean enabled) {
		// Enabled means white text and the selected background. Disabled restores the grey
		// 0xff949494 text and the same drawable set in setUpView.
		if (enabled) {

			submit.setBackgroundResource(R.drawable.order_submit_select);
			submit.setTextColor(0xffffffff);
			submit.setEnabled(true);
		} else {
			submit.setBackgroundResource(R.drawable.shape_registered_submit_bg);
			submit.setTextColor(0xff949494);
			submit.setEnabled(false);

		}

	}

	@Override
	public void networkChanged(boolean state, String action, String activeInfo) {
	}

	public void setPrompt(String content) {
		// Makes the prompt visible only if it is hidden, then replaces its text. gonePrompt
		// reverses the visibility change.
		if (prompt.getVisibility() == View.GONE) {
			prompt.setVisibility(View.VISIBLE);
		}
		prompt.setText(content);

	}

	public void gonePrompt() {

		if (prompt.getVisibility() == View.VISIBLE) {
			prompt.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from hideKeyboard2 is printed instead of escaping onDestroy.
		try {
			hideKeyboard2();
		} catch (Exception e) {
			e.printStackTrace();
		}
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
