/*
 * Profile of a collectible's owner as shown with an order: id, nickname, avatar path, level,
 * official and real-name flags, and user type. When an expert is assigned, it also holds that
 * expert's id, name and avatar. Every value is a string and none is validated, so the flags are
 * compared as "0" or "1" text.
 */
package com.norvidor.bean.orders;

import java.io.Serializable;

/**
 * 藏品主人的资料，有鉴定专家时带专家资料。标志位都是 "0"/"1"。
 */
public class OrderUserInfoBean implements Serializable {
	private String user_id;
	private String nickname;
	private String user_thumb;	// 头像路径
	/**
	 * The level is added to the icon name, so level "3" selects icon_v3.
	 */
	private String user_level;	// 等级，对应 icon_v<等级>
	private String is_offical;
	private String is_realname;
	private String user_type;
	private String expert_id;
	private String expert_name;
	private String expert_thumb;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	public String getIs_realname() {
		return is_realname;
	}

	public void setIs_realname(String is_realname) {
		this.is_realname = is_realname;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getExpert_id() {
		return expert_id;
	}

	public void setExpert_id(String expert_id) {
		this.expert_id = expert_id;
	}

	public String getExpert_name() {
		return expert_name;
	}

	public void setExpert_name(String expert_name) {
		this.expert_name = expert_name;
	}

	public String getExpert_thumb() {
		return expert_thumb;
	}

	public void setExpert_thumb(String expert_thumb) {
		this.expert_thumb = expert_thumb;
	}
}
