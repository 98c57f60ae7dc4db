/*
 * One entry in a filter popup, built once with an id, an icon, a title and a checked state; only
 * the icon and the title have getters.
 */
package com.norvidor.bean.utils;

import java.io.Serializable;

/**
 * 全民鉴宝筛选弹窗的一项。
 */
public class PopWindowPeopleAppraisalBean implements Serializable {
	private int id;
	private String icon;	// 图片 uri
	private String title;
	private boolean check;

	public String getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public PopWindowPeopleAppraisalBean(int id, String icon, String title, boolean check) {
		this.id = id;
		this.icon = icon;
		this.title = title;
		this.check = check;
	}
}
