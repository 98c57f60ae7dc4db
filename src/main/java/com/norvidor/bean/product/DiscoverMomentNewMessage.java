/*
 * Carries a count and a user thumbnail value, both kept as strings exactly as set, with no parsing
 * or checks.
 */
package com.norvidor.bean.product;

import java.io.Serializable;

public class DiscoverMomentNewMessage implements Serializable{

	private String cnt;
	private String user_thumb;
	public String getCnt() {
		return cnt;
	}
	public void setCnt(String cnt) {
		this.cnt = cnt;
	}
	public String getUser_thumb() {
		return user_thumb;
	}
	public void setUser_thumb(String user_thumb) {
		this.user_thumb = user_thumb;
	}
}
