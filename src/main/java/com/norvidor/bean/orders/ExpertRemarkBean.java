/*
 * Carries a score string, a text describing that score and a list of comment strings, each stored
 * and returned as given with no parsing or checks.
 */
package com.norvidor.bean.orders;

import java.util.List;

/**
 * 
 * @Description: 专家信息+当前登录用户对该专家根据服务的评论内容
 * @ClassName: ExpertRemarkBean
 * @Package com.norvidor.bean.orders
 * 
 */
public class ExpertRemarkBean implements java.io.Serializable {
	private String remark_score; // 评分
	private String remark_score_memo; // 评分含义
	/**
	 * The getter returns this same list reference, so edits made through getRemark change this
	 * bean.
	 */
	private List<String> remark; // 评论

	public String getRemark_score() {
		return remark_score;
	}

	public void setRemark_score(String remark_score) {
		this.remark_score = remark_score;
	}

	public String getRemark_score_memo() {
		return remark_score_memo;
	}

	public void setRemark_score_memo(String remark_score_memo) {
		this.remark_score_memo = remark_score_memo;
	}

	public List<String> getRemark() {
		return remark;
	}

	public void setRemark(List<String> remark) {
		this.remark = remark;
	}
}
