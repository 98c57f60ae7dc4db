/*
 * All four values are strings with no defaults, so a view showing the expert has to allow for null
 * in any field that is missing from the data.
 */
package com.norvidor.bean.expert;

import java.io.Serializable;

/**
 * 评价页顶部的专家资料。
 */
public class ExpertInfo implements Serializable {
	private String user_id;
	private String user_name;
	private String user_thumb;	// 头像路径
	private String user_title;	// 头衔

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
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

	public String getUser_title() {
		return user_title;
	}

	public void setUser_title(String user_title) {
		this.user_title = user_title;
	}
}
