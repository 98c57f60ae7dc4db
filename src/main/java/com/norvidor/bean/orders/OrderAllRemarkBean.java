/*
 * Pairs a total comment count with a list of OrderRemarkBean entries; the count is a string and
 * nothing checks it against the list size.
 */
package com.norvidor.bean.orders;

import java.util.List;

/**
 * 
 * @Description: 获取完整评论结构类
 * @ClassName: OrderAllRemarkBean
 * @Package com.norvidor.bean.orders
 * 
 */
public class OrderAllRemarkBean implements java.io.Serializable {

	private String remark_cnt; // 评论总数
	private List<OrderRemarkBean> remark; // 获取完整评论数组

	public String getRemark_cnt() {
		return remark_cnt;
	}

	public void setRemark_cnt(String remark_cnt) {
		this.remark_cnt = remark_cnt;
	}

	public List<OrderRemarkBean> getRemark() {
		return remark;
	}

	public void setRemark(List<OrderRemarkBean> remark) {
		this.remark = remark;
	}
}
