/*
 * Package-private contract for a password input: read, clear or set its text, register a change
 * listener, and control visibility and display type.
 */
package com.norvidor.widget.passworddialog.pwd;

interface PasswordView{
	String getPassWord();

	void clearPassword();

	void setPassword(String password);

	void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);

	void setPasswordVisibility(boolean flag);

	void togglePasswordVisibility();

	void setPasswordType(PasswordType passwordType);
}
