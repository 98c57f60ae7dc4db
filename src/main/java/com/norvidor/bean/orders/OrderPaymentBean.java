/*
 * One row in the payment-method list, built once through the constructor; after that only the
 * balance can change.
 */
package com.norvidor.bean.orders;

import java.io.Serializable;

/**
 * 支付方式列表的一行。
 */
public class OrderPaymentBean implements Serializable {
	private String icon;	// 图标名
	private String name;
	/**
	 * setBalance lets the balance row be updated after the list is built, without creating the row
	 * again.
	 */
	private String balance;	// 余额，只有账户余额一行有
	private boolean isBinding;

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public boolean isBinding() {
		return isBinding;
	}

	public OrderPaymentBean(String icon, String name, String balance, boolean isBinding) {
		this.icon = icon;
		this.name = name;
		this.balance = balance;
		this.isBinding = isBinding;
	}
}
