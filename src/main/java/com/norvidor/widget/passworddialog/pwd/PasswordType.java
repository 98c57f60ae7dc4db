/*
 * Four display modes a password field can be put into through setPasswordType.
 */
package com.norvidor.widget.passworddialog.pwd;

/**
 * 密码显示类型
 */
public enum PasswordType {
    NUMBER, TEXT, TEXTVISIBLE, TEXTWEB
}
