/*
 * Holds a timestamp string and a list of order rows, each row an OrderListBean of string fields
 * plus two booleans. OrderListBean is a non-static inner class, so rows are created as
 * orderBean.new OrderListBean(...) and serializing a row also serializes its enclosing OrderBean.
 * Rows compare and hash by order_id alone, so a row built with just an id can locate or remove a
 * loaded row in a list or set. The row class shares many field names with OrderDatailsBean, but
 * neither class refers to the other.
 */
package com.norvidor.bean.orders;

import java.util.List;

/**
 * 
 * @Description: 获取订单列表 类
 * @ClassName: OrderBean
 * @Package com.norvidor.bean.orders
 * 
 */
public class OrderBean implements java.io.Serializable {
	// 当前时间
	private String cur_time;
	/**
	 * Null until setOrder is called; the getter returns the stored list itself.
	 */
	private List<OrderListBean> order;

	public String getCur_time() {
		return cur_time;
	}

	public void setCur_time(String cur_time) {
		this.cur_time = cur_time;
	}

	public List<OrderListBean> getOrder() {
		return order;
	}

	public void setOrder(List<OrderListBean> order) {
		this.order = order;
	}

	public class OrderListBean implements java.io.Serializable {

		private String order_id;
		private String order_code;
		private String user_id;// 当前登录ID. (用户订单列表显示用户名，这传送的是用户ID。专家订单列表，这里传送的是专家ID)
		private String service_id;
		private String service_name;
		private String verify_result;
		private String order_time;
		private String confirm_time;
		private String fin_time;
		private String expired_time;
		private String pay_time;
		private String prod_thumb;
		/**
		 * money and origin_money are both strings; no difference or discount is computed here.
		 */
		private String money;
		private String origin_money;
		private String order_status_id;
		private String expert_id;
		private String user_name;// 同user_id。
		private String order_status;
		private String cellphone; // 用户手机号
		private String prod_id;
		private String memo_type;
		private String memo;
		private String industry_id;
		/**
		 * Defaults to false unless it is passed to the two-argument constructor or set later.
		 */
		private boolean isgone; // 图标是否显示
		private String privacy_set;// 匿名
		private String status_memo; // 不同用户身份显示：如专家查看【待服务】显示：你需要XX号时前完成服务。如：用户查看【待服务】显示：专家将在XX号前完成服务
		/**
		 * Set independently of is_remark below; neither setter updates the other, so a row can
		 * hold a true isComment and a null is_remark.
		 */
		private boolean isComment; // 是否评论过
		private String is_remark;

		public String getIs_remark() {
			return is_remark;
		}

		public void setIs_remark(String is_remark) {
			this.is_remark = is_remark;
		}

		/**
		 * With the accessors isComment and setComment, bean introspection sees a property named
		 * comment, not isComment.
		 */
		public boolean isComment() {
			return isComment;
		}

		public void setComment(boolean isComment) {
			this.isComment = isComment;
		}

		public String getStatus_memo() {
			return status_memo;
		}

		public void setStatus_memo(String status_memo) {
			this.status_memo = status_memo;
		}

		public String getPrivacy_set() {
			return privacy_set;
		}

		public void setPrivacy_set(String privacy_set) {
			this.privacy_set = privacy_set;
		}

		/**
		 * Sets only the id and the icon flag and leaves every other field null. Because equality
		 * uses order_id alone, bean.new OrderListBean("42", false) equals a loaded row whose
		 * order_id is "42", so it can serve as a key for indexOf or remove.
		 */
		public OrderListBean(String order_id, boolean isgone) {
			this.order_id = order_id;
			this.isgone = isgone;
		}

		/**
		 * By bean naming rules, isIsgone and setIsgone expose a boolean property called isgone.
		 */
		public boolean isIsgone() {
			return isgone;
		}

		public String getIndustry_id() {
			return industry_id;
		}

		public void setIndustry_id(String industry_id) {
			this.industry_id = industry_id;
		}

		public void setIsgone(boolean isgone) {
			this.isgone = isgone;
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

		public String getService_id() {
			return service_id;
		}

		public void setService_id(String service_id) {
			this.service_id = service_id;
		}

		public String getService_name() {
			return service_name;
		}

		public void setService_name(String service_name) {
			this.service_name = service_name;
		}

		public String getVerify_result() {
			return verify_result;
		}

		public void setVerify_result(String verify_result) {
			this.verify_result = verify_result;
		}

		public String getOrder_time() {
			return order_time;
		}

		public void setOrder_time(String order_time) {
			this.order_time = order_time;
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

		public String getPay_time() {
			return pay_time;
		}

		public void setPay_time(String pay_time) {
			this.pay_time = pay_time;
		}

		public String getProd_thumb() {
			return prod_thumb;
		}

		public void setProd_thumb(String prod_thumb) {
			this.prod_thumb = prod_thumb;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public String getOrigin_money() {
			return origin_money;
		}

		public void setOrigin_money(String origin_money) {
			this.origin_money = origin_money;
		}

		public String getOrder_status_id() {
			return order_status_id;
		}

		public void setOrder_status_id(String order_status_id) {
			this.order_status_id = order_status_id;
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

		public String getOrder_status() {
			return order_status;
		}

		public void setOrder_status(String order_status) {
			this.order_status = order_status;
		}

		public String getCellphone() {
			return cellphone;
		}

		public void setCellphone(String cellphone) {
			this.cellphone = cellphone;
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

		public String getMemo() {
			return memo;
		}

		public void setMemo(String memo) {
			this.memo = memo;
		}

		/**
		 * Declaring the two-argument constructor removes the implicit one, so this empty
		 * constructor keeps a no-argument form; it leaves every field null and both booleans
		 * false.
		 */
		public OrderListBean() {
		}

		/**
		 * 根据order_id字符串判断对象是否相等
		 */
		@Override
		public boolean equals(Object o) {

			// Equality rests only on order_id, so two entries with the same order_id count as one
			// in sets and in List.contains or remove. null or another type gives false.
			if (!(o instanceof OrderListBean)) return false;
			OrderListBean o1 = (OrderListBean) o;
			// Only this row's order_id is dereferenced: a null order_id here throws
			// NullPointerException, while a null on the other row gives false.
			return this.order_id.equals(o1.order_id);
		}

		/**
		 * 与equals一致，按order_id计算哈希值
		 */
		@Override
		public int hashCode() {
			// A null order_id throws NullPointerException here, so a row needs an id before it
			// goes into a hash-based set or map.
			return this.order_id.hashCode();
		}

	}
}
