/*
 * Holds one expert note as a name, an image path and comment text, stored as strings with no
 * checks, so any of them may be null.
 */
package com.norvidor.bean.expert;

import java.io.Serializable;

/**
 * 专家详情里的一条心得。
 */
public class ExpertMindBean implements Serializable {
	private String name;
	private String img;	// 图片路径
	private String comment;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
