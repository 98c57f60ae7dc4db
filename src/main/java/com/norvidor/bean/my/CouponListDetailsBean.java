package com.norvidor.bean.my;

/**
 * 兑换到的一张优惠券，字段和 CouponBean 相同。
 */
public class CouponListDetailsBean extends CouponBean {
}
