/*
 * Holds one remark record for Java serialization as plain string fields, plus a nested memo
 * object, a display flag and a cached rich-text value. Two beans count as the same remark by
 * remark_id alone: equals and hashCode both read only that field, so lists and hash sets treat
 * beans with one remark_id as one entry. The rich-text value is transient, so it is lost when the
 * bean is serialized and stays null until setSs runs again on the new copy.
 */
package com.norvidor.bean.orders;

import android.text.SpannableString;

import java.io.Serializable;

public class OrderRemarkBean implements Serializable{
	
	private String from_user_id;
	private String user_thumb;
	private String user_name;
	private String create_time;
	private String remark_score;
	private String remark_type;
	private String remark_star;
	private String valuation;
	
	private String remark_id;
	private String prod_id;
	private String good_cnt;
	private String remark_cnt;
	private String is_offical;
	private String user_level;
	private String is_like;
	private String from_user_type;
	private String to_user_type;
	private String to_user_name;
	private String to_user_id;
	private String obj_type;
	private String top_remark_id;
	/**
	 * OrderRemarkMemo is an inner class, so a memo can only be built through an existing
	 * OrderRemarkBean (bean.new OrderRemarkMemo()) and keeps a reference to that bean.
	 */
	private OrderRemarkMemo remark_memo;
	
	private String parent_remark_id;
	//是否显示点评图标
	private boolean isGone;
	//富文本
	private transient SpannableString ss;

	
	/**
	 * Both branches return the field unchanged, so the result is null until setSs is called and
	 * the stored reference after that.
	 */
	public SpannableString getSs() {
		if (ss == null) {
			return null;
		} else {
			return ss;
		}
	}
	public void setSs(SpannableString ss) {
		this.ss = ss;
	}
	public String getIs_like() {
		return is_like;
	}
	public String getFrom_user_type() {
		return from_user_type;
	}
	public void setFrom_user_type(String from_user_type) {
		this.from_user_type = from_user_type;
	}
	public String getTo_user_type() {
		return to_user_type;
	}
	public void setTo_user_type(String to_user_type) {
		this.to_user_type = to_user_type;
	}
	public void setIs_like(String is_like) {
		this.is_like = is_like;
	}
	public String getUser_level() {
		return user_level;
	}
	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}
	public String getIs_offical() {
		return is_offical;
	}
	public void setIs_offical(String is_offical) {
		this.is_offical = is_offical;
	}
	public String getRemark_cnt() {
		return remark_cnt;
	}
	public void setRemark_cnt(String remark_cnt) {
		this.remark_cnt = remark_cnt;
	}
	public String getGood_cnt() {
		return good_cnt;
	}
	public void setGood_cnt(String good_cnt) {
		this.good_cnt = good_cnt;
	}
	public String getProd_id() {
		return prod_id;
	}
	public void setProd_id(String prod_id) {
		this.prod_id = prod_id;
	}
	public String getRemark_id() {
		return remark_id;
	}
	public void setRemark_id(String remark_id) {
		this.remark_id = remark_id;
	}
	public String getTo_user_id() {
		return to_user_id;
	}
	public void setTo_user_id(String to_user_id) {
		this.to_user_id = to_user_id;
	}
	public String getTo_user_name() {
		return to_user_name;
	}
	public void setTo_user_name(String to_user_name) {
		this.to_user_name = to_user_name;
	}
	public String getObj_type() {
		return obj_type;
	}
	public void setObj_type(String obj_type) {
		this.obj_type = obj_type;
	}
	public String getTop_remark_id() {
		return top_remark_id;
	}
	public void setTop_remark_id(String top_remark_id) {
		this.top_remark_id = top_remark_id;
	}
	public String getParent_remark_id() {
		return parent_remark_id;
	}
	public void setParent_remark_id(String parent_remark_id) {
		this.parent_remark_id = parent_remark_id;
	}
	public String getRemark_star() {
		return remark_star;
	}
	public void setRemark_star(String remark_star) {
		this.remark_star = remark_star;
	}
	public String getValuation() {
		return valuation;
	}
	public void setValuation(String valuation) {
		this.valuation = valuation;
	}
	/**
	 * Sets only the author id and the flag; every other field stays null, including remark_id,
	 * which equality depends on.
	 */
	public OrderRemarkBean(String from_user_id, boolean isGone) {
		super();
		this.from_user_id = from_user_id;
		this.isGone = isGone;
	}
	public boolean isGone() {
		return isGone;
	}
	public void setGone(boolean isGone) {
		this.isGone = isGone;
	}
	public OrderRemarkMemo getRemark_memo() {
		return remark_memo;
	}
	public void setRemark_memo(OrderRemarkMemo remark_memo) {
		this.remark_memo = remark_memo;
	}
	/**
	 * Leaves every reference field null and isGone false.
	 */
	public OrderRemarkBean() {
		super();
	}
	public String getFrom_user_id() {
		return from_user_id;
	}
	public void setFrom_user_id(String from_user_id) {
		this.from_user_id = from_user_id;
	}
	public String getUser_thumb() {
		return user_thumb;
	}
	public void setUser_thumb(String user_thumb) {
		this.user_thumb = user_thumb;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getRemark_score() {
		return remark_score;
	}
	public void setRemark_score(String remark_score) {
		this.remark_score = remark_score;
	}
	public String getRemark_type() {
		return remark_type;
	}
	public void setRemark_type(String remark_type) {
		this.remark_type = remark_type;
	}

	/**
	 * A bean equals itself; otherwise it matches only when its own remark_id is non-null and equal
	 * to the other's. So two new beans with null remark_id are never equal to each other, while
	 * beans "12" and "12" are equal whatever their other fields hold.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof OrderRemarkBean)) {
			return false;
		}
		OrderRemarkBean bean = (OrderRemarkBean) o;
		return this.remark_id != null && this.remark_id.equals(bean.remark_id);
	}

	/**
	 * Returns 0 when remark_id is null, which keeps it consistent with equals. Changing remark_id
	 * while the bean sits in a hash set or map key makes it unreachable there.
	 */
	@Override
	public int hashCode() {
		return this.remark_id == null ? 0 : this.remark_id.hashCode();
	}
	/**
	 * ██    自定义内部类   ██
	 */
	public class OrderRemarkMemo implements Serializable{
		/**
		 * The memo fields are plain strings stored as given. Serializing a memo also writes the
		 * enclosing OrderRemarkBean that the inner class refers to.
		 */
		private String memo_type;
		private String memo;
		private String remark_result;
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
		public String getRemark_result() {
			return remark_result;
		}
		public void setRemark_result(String remark_result) {
			this.remark_result = remark_result;
		}
		public OrderRemarkMemo() {
			super();
		}
		/**
		 * Sets all three fields at once; the no-arg form above leaves them null.
		 */
		public OrderRemarkMemo(String memo_type, String memo,
				String remark_result) {
			super();
			this.memo_type = memo_type;
			this.memo = memo;
			this.remark_result = remark_result;
		}
		

	}
}
