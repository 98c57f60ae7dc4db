/*
 * Bundles the data for one order's details: the order record as an OrderDatailsBean, user info, a
 * verify-result list, order detail, comment data, bonus fields and share fields. It only holds
 * references: each setter keeps the object it is given and each getter returns that object. None
 * of the nested beans are built or checked here.
 */
package com.norvidor.bean.orders;

import com.norvidor.bean.user.ShareCouponBean;

import java.util.List;

/**
 * 
 * @Description: 获取订单详情数据
 * @ClassName: OrderDetailsDataBean
 * @Package com.norvidor.bean.orders
 * 
 */
public class OrderDetailsDataBean implements java.io.Serializable {

	/**
	 * cur_time sits at this level beside orderinfo, in the same way that OrderBean keeps its own
	 * cur_time beside its list.
	 */
	private String cur_time;
	private OrderDatailsBean orderinfo;
	private OrderUserInfoBean userinfo;
	/**
	 * Typed as List, so any List implementation can be passed in, and the getter returns that same
	 * list.
	 */
	private List<OrderVerifyResultBean> verifyresult;
	private OrderDetailsInfoBean orderdetail;

	private String is_remark; //是否已评论，1已评论 是必返回
	/**
	 * remark_cnt is a string kept apart from the remark list; nothing here checks it against the
	 * list size.
	 */
	private String remark_cnt; //评论总数
	private List<OrderRemarkBean> remark; // 获取完整评论数组
	private String is_bonus;//是否可抢红包，1可抢
	/**
	 * bonus_cnt is not tied to is_bonus; either one can be set without the other.
	 */
	private String bonus_cnt;//红包数量
	private ShareCouponBean share_coupon; // 优惠券分享结构
	private String share_title; //分享标题
	private String share_url; //分享链接

	public String getIs_bonus() {
		return is_bonus;
	}

	public void setIs_bonus(String is_bonus) {
		this.is_bonus = is_bonus;
	}

	public String getBonus_cnt() {
		return bonus_cnt;
	}

	public void setBonus_cnt(String bonus_cnt) {
		this.bonus_cnt = bonus_cnt;
	}

	public ShareCouponBean getShare_coupon() {
		return share_coupon;
	}

	public void setShare_coupon(ShareCouponBean share_coupon) {
		this.share_coupon = share_coupon;
	}

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public String getCur_time() {
		return cur_time;
	}

	public void setCur_time(String cur_time) {
		this.cur_time = cur_time;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public List<OrderRemarkBean> getRemark() {
		return remark;
	}
	public void setRemark(List<OrderRemarkBean> remark) {
		this.remark = remark;
	}
	public String getRemark_cnt() {
		return remark_cnt;
	}
	public void setRemark_cnt(String remark_cnt) {
		this.remark_cnt = remark_cnt;
	}
	public String getIs_remark() {
		return is_remark;
	}
	public void setIs_remark(String is_remark) {
		this.is_remark = is_remark;
	}
	public List<OrderVerifyResultBean> getVerifyresult() {
		return verifyresult;
	}
	public void setVerifyresult(List<OrderVerifyResultBean> verifyresult) {
		this.verifyresult = verifyresult;
	}
	public OrderDatailsBean getOrderinfo() {
		return orderinfo;
	}
	public void setOrderinfo(OrderDatailsBean orderinfo) {
		this.orderinfo = orderinfo;
	}
	public OrderDetailsInfoBean getOrderdetail() {
		return orderdetail;
	}
	public void setOrderdetail(OrderDetailsInfoBean orderdetail) {
		this.orderdetail = orderdetail;
	}
	public OrderUserInfoBean getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(OrderUserInfoBean userinfo) {
		this.userinfo = userinfo;
	}

}
