/*
 * Wraps the treasury's entries as a single list under data and adds nothing else.
 */
package com.norvidor.bean.product;

import java.io.Serializable;
import java.util.List;

/**
 * 藏宝阁里的一组藏品。
 */
public class TreasuryBean implements Serializable {
	private List<TreasuryItemDetailsBean> data;

	public List<TreasuryItemDetailsBean> getData() {
		return data;
	}

	public void setData(List<TreasuryItemDetailsBean> data) {
		this.data = data;
	}
}
