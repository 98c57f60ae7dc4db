/*
 * One like on a moment. It holds the like's own id, the liked item's id, the liking user's id and
 * type, and the target user's type. It also holds the name and avatar that are shown with the
 * like. Every value is a plain string with a getter and a setter, and none is checked.
 */
package com.norvidor.bean.product;

import java.io.Serializable;

/**
 * 一个赞。
 */
public class MomentsLikeBean implements Serializable {
	private String remark_id;
	private String prod_id;
	private String from_user_id;
	/**
	 * from_user_type and to_user_type are type codes kept as text; this class defines no fixed set
	 * of values for them.
	 */
	private String from_user_type;
	private String to_user_type;
	private String user_name;
	private String user_thumb;

	public String getRemark_id() {
		return remark_id;
	}

	public void setRemark_id(String remark_id) {
		this.remark_id = remark_id;
	}

	public String getProd_id() {
		return prod_id;
	}

	public void setProd_id(String prod_id) {
		this.prod_id = prod_id;
	}

	public String getFrom_user_id() {
		return from_user_id;
	}

	public void setFrom_user_id(String from_user_id) {
		this.from_user_id = from_user_id;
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
}
