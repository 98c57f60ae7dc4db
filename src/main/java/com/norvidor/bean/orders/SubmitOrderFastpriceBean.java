/*
 * Wraps a list of fast-price options, each a price string with a checked flag that defaults to
 * false; the list reference is stored as given and is null until set.
 */
package com.norvidor.bean.orders;

import java.io.Serializable;
import java.util.List;

public class SubmitOrderFastpriceBean implements Serializable{

	private List<SubmitOrderFastpriceListBean> fastprice;
	public List<SubmitOrderFastpriceListBean> getFastprice() {
		return fastprice;
	}

	public void setFastprice(List<SubmitOrderFastpriceListBean> fastprice) {
		this.fastprice = fastprice;
	}
	/**
	 * Inner class, so each option must be created through an enclosing SubmitOrderFastpriceBean
	 * instance.
	 */
	public class SubmitOrderFastpriceListBean {
		private boolean isCheck;
		private String price;
		public boolean isCheck() {
			return isCheck;
		}
		public void setCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
	}
}
