/*
 * Payment summary for an unpaid order: its id, the amount due, the account balance, the coupon to
 * apply and its value, whether a payment password exists, and a public-account note. Every amount
 * is a fen string.
 */
package com.norvidor.bean.orders;

import com.norvidor.bean.user.ShareCouponBean;

import java.io.Serializable;

/**
 * 待支付订单的金额和可用余额、优惠券（金额都是分）。
 */
public class OrderIdBean implements Serializable {
	private String order_id;
	private String money;
	/**
	 * Same unit as money: "3000" is 30.00 yuan.
	 */
	private String availablemoney;	// 账户余额
	/**
	 * Check for "0" before using coupon_money. With money "5000" and coupon_money "1000", 4000
	 * fen, or 40.00 yuan, is left to pay.
	 */
	private String coupon_id;	// 0 没有优惠券
	private String coupon_money;
	/**
	 * Compared as text with "1"; the bean keeps whatever string it was given.
	 */
	private String pay_passwd;	// 1 已设支付密码
	private ShareCouponBean public_account;	// 公众号说明 {title, memo}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getAvailablemoney() {
		return availablemoney;
	}

	public void setAvailablemoney(String availablemoney) {
		this.availablemoney = availablemoney;
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public String getCoupon_money() {
		return coupon_money;
	}

	public void setCoupon_money(String coupon_money) {
		this.coupon_money = coupon_money;
	}

	public String getPay_passwd() {
		return pay_passwd;
	}

	public void setPay_passwd(String pay_passwd) {
		this.pay_passwd = pay_passwd;
	}

	public ShareCouponBean getPublic_account() {
		return public_account;
	}

	public void setPublic_account(ShareCouponBean public_account) {
		this.public_account = public_account;
	}
}
