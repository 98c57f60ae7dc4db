/*
 * Holds just the id of the order whose public or private setting is changed.
 */
package com.norvidor.bean.orders;

import java.io.Serializable;

/**
 * 设为公开/不公开的订单。
 */
public class OrderPrivacyBean implements Serializable {
	private String order_id;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
