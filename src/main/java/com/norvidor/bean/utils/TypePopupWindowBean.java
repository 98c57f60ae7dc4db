/*
 * One filter option in a popup: a title, a checked flag that can be toggled, the group number, a
 * numeric value and the key sent to the server.
 */
package com.norvidor.bean.utils;

import java.io.Serializable;

/**
 * 筛选弹窗的一项。type 是所在的组（1 分类 2 已鉴定 3 视频 4 已关注），key 是发给服务器的值。
 */
public class TypePopupWindowBean implements Serializable {
	private String title;
	/**
	 * setCheck changes this flag in place, so toggling an option updates the same object that the
	 * list holds. Options in one group share the same type.
	 */
	private boolean isCheck;
	private int type;
	private int value;
	private String key;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public int getType() {
		return type;
	}

	public String getKey() {
		return key;
	}

	public TypePopupWindowBean(String title, boolean isCheck, int type, int value, String key) {
		this.title = title;
		this.isCheck = isCheck;
		this.type = type;
		this.value = value;
		this.key = key;
	}
}
