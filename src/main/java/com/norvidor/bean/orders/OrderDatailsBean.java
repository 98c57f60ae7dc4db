/*
 * Holds one order's details as flat string fields covering ids, service, timestamps, amounts,
 * status and memo. Each setter stores its argument unchanged and each getter returns it, with no
 * parsing, defaults or validation. Unlike OrderBean.OrderListBean, it is a top-level class, so it
 * can be created without an enclosing object. It does not override equals or hashCode, so two
 * instances compare by identity even when they have the same order_id.
 */
package com.norvidor.bean.orders;

/**
 * 
 *@Description: 获取订单详情类
 *@ClassName: OrderDatailsBean
 *@Package com.norvidor.bean.orders
 * 
 */
public class OrderDatailsBean implements java.io.Serializable {
	/**
	 * order_id plays no part in equality here, so a set of these beans can hold several objects
	 * for the same order.
	 */
	private String order_id;
	private String order_code;
	private String user_id; // 用户ID或专家ID
	private String service_id;
	private String service_name;
	/**
	 * verify_result is a single string here, whereas OrderDetailsDataBean carries a separate
	 * verifyresult list of OrderVerifyResultBean.
	 */
	private String verify_result;
	/**
	 * Every time field, including order_time, is a string, so sorting or comparing them depends on
	 * their text format.
	 */
	private String order_time;
	private String pay_time;
	private String confirm_time;
	private String fin_time;
	private String expired_time;
	private String prod_thumb;
	/**
	 * money, pay_money, coupon_money and amount are all text; nothing here computes one from the
	 * others, so any arithmetic needs parsing by the caller.
	 */
	private String money; // 需支付余额。该字段在用户身份返回。
	private String pay_money; // 已经支付金额。该字段在用户身份返回。
	private String industry_id;
	/**
	 * order_status_id and order_status are independent fields; setting one leaves the other
	 * unchanged.
	 */
	private String order_status_id;
	private String expert_id;
	private String user_name;
	private String order_status;
	private String cellphone; // 用户手机号
	private String status_memo; // 普通用户身份下，商品限制显示语，例如：【调研中】我们只提供最好的服务
	private String prod_id; // 商品ID
	private String memo_type; // 备注类型
	private String memo;
	/**
	 * coupon_money and amount, along with pay_money, have no counterpart in OrderListBean, while
	 * that class's origin_money, privacy_set, isgone, isComment and is_remark are absent here.
	 */
	private String coupon_money;
	private String amount;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCoupon_money() {
		return coupon_money;
	}

	public void setCoupon_money(String coupon_money) {
		this.coupon_money = coupon_money;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_code() {
		return order_code;
	}

	public void setOrder_code(String order_code) {
		this.order_code = order_code;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getProd_thumb() {
		return prod_thumb;
	}

	public void setProd_thumb(String prod_thumb) {
		this.prod_thumb = prod_thumb;
	}

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	/**
	 * The accessors are not in field order: the industry_id pair sits between the pay_time getter
	 * and setter. Java does not depend on that order.
	 */
	public String getPay_time() {
		return pay_time;
	}

	public String getIndustry_id() {
		return industry_id;
	}

	public void setIndustry_id(String industry_id) {
		this.industry_id = industry_id;
	}

	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}

	public String getConfirm_time() {
		return confirm_time;
	}

	public void setConfirm_time(String confirm_time) {
		this.confirm_time = confirm_time;
	}

	public String getFin_time() {
		return fin_time;
	}

	public void setFin_time(String fin_time) {
		this.fin_time = fin_time;
	}

	public String getExpired_time() {
		return expired_time;
	}

	public void setExpired_time(String expired_time) {
		this.expired_time = expired_time;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPay_money() {
		return pay_money;
	}

	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}

	public String getOrder_status_id() {
		return order_status_id;
	}

	public void setOrder_status_id(String order_status_id) {
		this.order_status_id = order_status_id;
	}

	public String getVerify_result() {
		return verify_result;
	}

	public void setVerify_result(String verify_result) {
		this.verify_result = verify_result;
	}

	public String getExpert_id() {
		return expert_id;
	}

	public void setExpert_id(String expert_id) {
		this.expert_id = expert_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getStatus_memo() {
		return status_memo;
	}

	public void setStatus_memo(String status_memo) {
		this.status_memo = status_memo;
	}

	public String getProd_id() {
		return prod_id;
	}

	public void setProd_id(String prod_id) {
		this.prod_id = prod_id;
	}

	public String getMemo_type() {
		return memo_type;
	}

	public void setMemo_type(String memo_type) {
		this.memo_type = memo_type;
	}

}
