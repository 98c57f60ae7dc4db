package com.norvidor.widget.passworddialog.pwd;

/**
 * 密码格子输入控件的监听类型。支付密码现由 CustomDialog 的输入框输入，
 * 这里只保留 PasswordView 引用的 OnPasswordChangedListener。
 */
public class GridPasswordView {

	private GridPasswordView() {
	}

	public interface OnPasswordChangedListener {
		/** 输入内容变化 */
		void onTextChanged(String psw);

		/** 输入满位数 */
		void onInputFinish(String psw);
	}
}
