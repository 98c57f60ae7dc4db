/*
 * Pairs a list of ExpertRemarkBean remarks with one ExpertInfo user record; both references are
 * stored as given and stay null until set.
 */
package com.norvidor.bean.orders;

import com.norvidor.bean.expert.ExpertInfo;

import java.io.Serializable;
import java.util.List;

public class RemarkBean implements Serializable{
	
	private List<ExpertRemarkBean> remark;
	private ExpertInfo userinfo;
	public ExpertInfo getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(ExpertInfo userinfo) {
		this.userinfo = userinfo;
	}
	public List<ExpertRemarkBean> getRemark() {
		return remark;
	}
	public void setRemark(List<ExpertRemarkBean> remark) {
		this.remark = remark;
	}
	
}
