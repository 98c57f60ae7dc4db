/*
 * Gathers what one product detail response carries: product info, the verifying user, product
 * details, verification results, remarks, likes, sharing data and several flags. Flags such as
 * is_fav and is_remark are strings, not booleans, so callers compare their text. Nothing here is
 * derived: every value, including remark_cnt, is stored exactly as set and is never checked
 * against the lists it relates to. Each list reference is kept as given and is null until set.
 */
package com.norvidor.bean.product;

import com.norvidor.bean.orders.OrderDetailsInfoBean;
import com.norvidor.bean.orders.OrderRemarkBean;
import com.norvidor.bean.orders.OrderUserInfoBean;
import com.norvidor.bean.orders.OrderVerifyResultBean;

import java.io.Serializable;
import java.util.List;

public class TreasuryDetilasBean implements Serializable{
	
	private TreasuryInfoBean prodinfo;	//产品信息
	private OrderUserInfoBean userinfo;	//认证用户信息
	private OrderDetailsInfoBean proddetail;	//产品详细信息
	private String is_fav;	//是否加入收藏
	private String is_from;
	private String is_self_remark;	//是否自己主动点评
	private String is_remark;// 是否可点评
	private String share_url; // 分享链接
	private String share_title;// 分享标题
	private VideoStandardBean video_standard;// 视频鉴真标准

	/**
	 * Kept separately from self_like_id; neither setter updates the other, so a caller that
	 * changes one must update the other itself.
	 */
	private List<MomentsLikeBean> like;// 点赞信息
	private String self_like_id; // 当前用户点赞id

	public String getSelf_like_id() {
		return self_like_id;
	}

	public void setSelf_like_id(String self_like_id) {
		this.self_like_id = self_like_id;
	}

	public List<MomentsLikeBean> getLike() {
		return like;
	}

	public void setLike(List<MomentsLikeBean> like) {
		this.like = like;
	}

	public VideoStandardBean getVideo_standard() {
		return video_standard;
	}

	public void setVideo_standard(VideoStandardBean video_standard) {
		this.video_standard = video_standard;
	}

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public String getIs_self_remark() {
		return is_self_remark;
	}

	public void setIs_self_remark(String is_self_remark) {
		this.is_self_remark = is_self_remark;
	}

	public String getIs_from() {
		return is_from;
	}

	public void setIs_from(String is_from) {
		this.is_from = is_from;
	}

	public String getIs_fav() {
		return is_fav;
	}
	public void setIs_fav(String is_fav) {
		this.is_fav = is_fav;
	}
	public TreasuryInfoBean getProdinfo() {
		return prodinfo;
	}
	public void setProdinfo(TreasuryInfoBean prodinfo) {
		this.prodinfo = prodinfo;
	}
	public OrderUserInfoBean getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(OrderUserInfoBean userinfo) {
		this.userinfo = userinfo;
	}
	public OrderDetailsInfoBean getProddetail() {
		return proddetail;
	}
	public void setProddetail(OrderDetailsInfoBean proddetail) {
		this.proddetail = proddetail;
	}
	private List<OrderVerifyResultBean> verifyresult; // 验货结果
	/**
	 * OrderRemarkBean matches by remark_id, so contains, indexOf and remove on this list find a
	 * remark by its id, not by the instance.
	 */
	private List<OrderRemarkBean> remark;	//点评信息
	/**
	 * A string set independently of the remark list; it is not computed from the list size and may
	 * differ from it.
	 */
	private String remark_cnt;	//点评总数
	
	public List<OrderVerifyResultBean> getVerifyresult() {
		return verifyresult;
	}

	public void setVerifyresult(List<OrderVerifyResultBean> verifyresult) {
		this.verifyresult = verifyresult;
	}

	public List<OrderRemarkBean> getRemark() {
		return remark;
	}

	public void setRemark(List<OrderRemarkBean> remark) {
		this.remark = remark;
	}

	public String getRemark_cnt() {
		return remark_cnt;
	}

	public void setRemark_cnt(String remark_cnt) {
		this.remark_cnt = remark_cnt;
	}
	public String getIs_remark() {
		return is_remark;
	}
	public void setIs_remark(String is_remark) {
		this.is_remark = is_remark;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

}
