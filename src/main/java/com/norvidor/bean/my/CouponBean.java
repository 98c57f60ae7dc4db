/*
 * Holds one coupon's values as strings: id, face value and minimum spend in fen, an availability
 * flag, gift type and item name, a usage note, and start and end times. Nothing is parsed or
 * checked here, so callers convert amounts and flags themselves.
 */
package com.norvidor.bean.my;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券。兑换优惠券（addcouponbycode）时只用 coupon 装兑换到的优惠券。
 */
public class CouponBean implements Serializable {
	/**
	 * Entries are CouponListDetailsBean, a subclass that adds no fields, so each redeemed coupon
	 * is read through the same getters as this bean.
	 */
	private List<CouponListDetailsBean> coupon;
	private String coupon_id;
	/**
	 * Divide by 100 to show yuan: "500" is 5.00 yuan.
	 */
	private String money;	// 分
	/**
	 * Same unit as money: "10000" means the coupon needs an order of at least 100.00 yuan.
	 */
	private String limit_money;	// 满多少可用，分
	private String is_available;
	private String gift_type;
	private String gift_item_name;
	private String use_memo;
	private String start_time;
	private String end_time;

	public List<CouponListDetailsBean> getCoupon() {
		return coupon;
	}

	public void setCoupon(List<CouponListDetailsBean> coupon) {
		this.coupon = coupon;
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getLimit_money() {
		return limit_money;
	}

	public void setLimit_money(String limit_money) {
		this.limit_money = limit_money;
	}

	public String getIs_available() {
		return is_available;
	}

	public void setIs_available(String is_available) {
		this.is_available = is_available;
	}

	public String getGift_type() {
		return gift_type;
	}

	public void setGift_type(String gift_type) {
		this.gift_type = gift_type;
	}

	public String getGift_item_name() {
		return gift_item_name;
	}

	public void setGift_item_name(String gift_item_name) {
		this.gift_item_name = gift_item_name;
	}

	public String getUse_memo() {
		return use_memo;
	}

	public void setUse_memo(String use_memo) {
		this.use_memo = use_memo;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
}
