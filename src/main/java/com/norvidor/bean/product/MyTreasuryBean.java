/*
 * Groups a list of TreasuryBean products with one TreasuryUserBean record. Both references are
 * stored as given and stay null until set.
 */
package com.norvidor.bean.product;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 
 * App我的宝库bean类
 * 
 */
public class MyTreasuryBean implements Serializable{

	// data prod
	private List<TreasuryBean> prod;
	// data userinfo
	private TreasuryUserBean userinfo;

	public List<TreasuryBean> getProd() {
		return prod;
	}

	public void setProd(List<TreasuryBean> prod) {
		this.prod = prod;
	}

	public TreasuryUserBean getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(TreasuryUserBean userinfo) {
		this.userinfo = userinfo;
	}
}
