/*
 * A snapshot of a list screen: the loaded collectibles, the next page number and a position. It is
 * built in one constructor call so the whole state can be serialized together.
 */
package com.norvidor.bean.outdata;

import com.norvidor.bean.product.ShowFieldProdBean;

import java.io.Serializable;
import java.util.List;

/**
 * SquareAntiqueActivity 保存的状态：已加载的藏品和下一页页码。
 */
public class SquareAntiqueActivityOutBean implements Serializable {
	private List<ShowFieldProdBean> data;
	private int page;
	private int position;

	public SquareAntiqueActivityOutBean(List<ShowFieldProdBean> data, int page, int position) {
		this.data = data;
		this.page = page;
		this.position = position;
	}
}
