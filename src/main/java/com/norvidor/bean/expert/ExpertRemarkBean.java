/*
 * Carries one user's review of an expert, together with the reviewer's profile and the product
 * that was reviewed. Flags and scores are kept as coded strings, not numbers, so they are compared
 * as text. The review text sits in the nested ExpertRemarkMemo and is read as
 * getRemark_memo().getMemo(), apart from memo, which describes the item. isGone has a getter but
 * no setter, so the shown code never makes it true.
 */
package com.norvidor.bean.expert;

import java.io.Serializable;

/**
 * 用户对专家的一条评价（专家详情、全部评价）。
 */
public class ExpertRemarkBean implements Serializable {
	private String from_user_id;
	private String user_name;
	private String user_thumb;
	private String user_level;
	private String is_offical;	// 是否官方 0/1
	/**
	 * Seconds as a string, so multiply by 1000 before using it as milliseconds; for example, "60"
	 * becomes 60000.
	 */
	private String create_time;	// 秒
	private String memo;	// 藏品描述
	private ExpertRemarkMemo remark_memo;
	/**
	 * Compare with a call such as "1".equals(score), which also copes with null, because the value
	 * is never parsed into a number here.
	 */
	private String remark_score;	// 1 非常满意 2 满意 3 不满意
	private String privacy_set;	// 0 不显示评价
	private String prod_id;
	private String prod_thumb;

	public String getFrom_user_id() {
		return from_user_id;
	}

	public void setFrom_user_id(String from_user_id) {
		this.from_user_id = from_user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_thumb() {
		return user_thumb;
	}

	public void setUser_thumb(String user_thumb) {
		this.user_thumb = user_thumb;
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

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public ExpertRemarkMemo getRemark_memo() {
		return remark_memo;
	}

	public void setRemark_memo(ExpertRemarkMemo remark_memo) {
		this.remark_memo = remark_memo;
	}

	public String getRemark_score() {
		return remark_score;
	}

	public void setRemark_score(String remark_score) {
		this.remark_score = remark_score;
	}

	public String getPrivacy_set() {
		return privacy_set;
	}

	public void setPrivacy_set(String privacy_set) {
		this.privacy_set = privacy_set;
	}

	public String getProd_id() {
		return prod_id;
	}

	public void setProd_id(String prod_id) {
		this.prod_id = prod_id;
	}

	public String getProd_thumb() {
		return prod_thumb;
	}

	public void setProd_thumb(String prod_thumb) {
		this.prod_thumb = prod_thumb;
	}

	/**
	 * No setter exists, so this stays false unless it is set by something other than the shown
	 * methods.
	 */
	private boolean isGone;

	public boolean isGone() {
		return isGone;
	}

	/**
	 * 评价内容
	 */
	public static class ExpertRemarkMemo implements Serializable {
		/**
		 * Holds the review text itself; the outer memo field holds the item description instead.
		 */
		private String memo;

		public String getMemo() {
			return memo;
		}

		public void setMemo(String memo) {
			this.memo = memo;
		}
	}
}
