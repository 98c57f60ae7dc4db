/*
 * A password dialog built from a layout passed by the caller, which must hold the views
 * dialog_pwd_edit, dialog_pwd_ok and dialog_pwd_cancel. onCreate inflates it and routes both
 * buttons to onClick, which closes the dialog on cancel or on a non-empty password.
 */
package com.norvidor.widget.passworddialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norvidor.R;

/**
 * 支付密码输入框：(Context, 主题, 布局)。确定时把输入的密码交给 InputDialogListener.onOK
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
	private int layoutRes;
	private EditText passwordEdit;
	private InputDialogListener listener;

	public CustomDialog(Context context, int theme, int layoutRes) {
		super(context, theme);
		this.layoutRes = layoutRes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views exist only after onCreate, which runs when the dialog is first created or
		// shown, so passwordEdit is null before that.
		setContentView(layoutRes);
		passwordEdit = (EditText) findViewById(R.id.dialog_pwd_edit);
		findViewById(R.id.dialog_pwd_ok).setOnClickListener(this);
		findViewById(R.id.dialog_pwd_cancel).setOnClickListener(this);
	}

	public void setListener(InputDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_pwd_ok:
			// Trimming makes input of only spaces count as empty, so the dialog stays open.
			String password = passwordEdit.getText().toString().trim();
			// 没有输入密码时不关闭
			if (TextUtils.isEmpty(password)) {
				return;
			}
			// The dialog is dismissed before the callback runs, so the listener sees it already
			// closed.
			dismiss();
			if (listener != null) {
				listener.onOK(password);
			}
			break;
		case R.id.dialog_pwd_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	public interface InputDialogListener {
		void onOK(String password);
	}
}
