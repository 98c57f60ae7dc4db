/*
 * Holds two independent lists, ShowFieldProdBean products and ShowFieldFocusBean entries, each
 * stored as given and null until its setter runs.
 */
package com.norvidor.bean.product;

import java.io.Serializable;
import java.util.List;

public class ShowFieldBean implements Serializable{

	private List<ShowFieldProdBean> prod;
	private List<ShowFieldFocusBean> focus;
	public List<ShowFieldProdBean> getProd() {
		return prod;
	}
	public void setProd(List<ShowFieldProdBean> prod) {
		this.prod = prod;
	}
	public List<ShowFieldFocusBean> getFocus() {
		return focus;
	}
	public void setFocus(List<ShowFieldFocusBean> focus) {
		this.focus = focus;
	}
	
}
