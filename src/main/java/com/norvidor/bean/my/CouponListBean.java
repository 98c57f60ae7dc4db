/*
 * One page of coupons from a paged list, with a flag telling whether this page is the last.
 */
package com.norvidor.bean.my;

import java.io.Serializable;
import java.util.List;

/**
 * 一页优惠券。
 */
public class CouponListBean implements Serializable {
	private List<CouponBean> coupon;
	/**
	 * Kept as text and never parsed here, so compare it with "1" as a string.
	 */
	private String is_fin;	// 1 最后一页

	public List<CouponBean> getCoupon() {
		return coupon;
	}

	public void setCoupon(List<CouponBean> coupon) {
		this.coupon = coupon;
	}

	public String getIs_fin() {
		return is_fin;
	}

	public void setIs_fin(String is_fin) {
		this.is_fin = is_fin;
	}
}
