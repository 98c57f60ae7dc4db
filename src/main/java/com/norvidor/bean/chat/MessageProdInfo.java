/*
 * Holds the id, name and thumbnail path of the product carried in a product message. All three are
 * kept as strings, so the id is never parsed as a number here.
 */
package com.norvidor.bean.chat;

import java.io.Serializable;

/**
 * 商品消息里带的商品信息。
 */
public class MessageProdInfo implements Serializable {
	private String prod_id;
	private String prod_name;
	private String prod_thumb;

	public String getProd_id() {
		return prod_id;
	}

	public void setProd_id(String prod_id) {
		this.prod_id = prod_id;
	}

	public String getProd_name() {
		return prod_name;
	}

	public void setProd_name(String prod_name) {
		this.prod_name = prod_name;
	}

	public String getProd_thumb() {
		return prod_thumb;
	}

	public void setProd_thumb(String prod_thumb) {
		this.prod_thumb = prod_thumb;
	}
}
