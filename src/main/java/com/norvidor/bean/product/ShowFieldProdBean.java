/*
 * Holds one product entry for display: product, author and count fields, all kept as strings
 * exactly as set. A caller that needs a number, such as a size or count, must parse it and handle
 * null or non-numeric text itself. Identity rests on prod_id alone: equals compares only that
 * field and hashCode hashes only it, so two entries with one prod_id are treated as duplicates in
 * lists and sets even when their other fields differ.
 */
package com.norvidor.bean.product;

import java.io.Serializable;

public class ShowFieldProdBean implements Serializable{

	/**
	 * Sole key for equals and hashCode; it must be non-null before the bean is hashed, and must
	 * not change while the bean is in a hash-based collection.
	 */
	private String prod_id;
	private String user_id;
	private String cur_pos;
	private String thumb_width;
	private String thumb_height;
	private String prod_thumb;
	private String hot_level;
	private String verify_cnt;
	private String display_cnt;
	
	private String genuine_cnt;
	private String memo_type;
	private String fake_cnt;
	private String doubt_cnt;
	private String create_time;
	private String is_verify;
	private String nickname;
	private String user_name;
	private String user_thumb;
	private String remark_score;
	private String remark_star;
	private String remark_cnt;
	private String user_type;
	private String is_offical;

	private String is_realname;
	private String user_level;
	private String is_from;
	public String getIs_verify() {
		return is_verify;
	}

	public void setIs_verify(String is_verify) {
		this.is_verify = is_verify;
	}

	public String getHot_level() {
		return hot_level;
	}

	public void setHot_level(String hot_level) {
		this.hot_level = hot_level;
	}

	public String getIs_offical() {
		return is_offical;
	}

	public void setIs_offical(String is_offical) {
		this.is_offical = is_offical;
	}

	public String getIs_realname() {
		return is_realname;
	}

	public void setIs_realname(String is_realname) {
		this.is_realname = is_realname;
	}

	public String getUser_level() {
		return user_level;
	}

	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}

	public String getIs_from() {
		return is_from;
	}

	public void setIs_from(String is_from) {
		this.is_from = is_from;
	}

	public String getDisplay_cnt() {
		return display_cnt;
	}

	public void setDisplay_cnt(String display_cnt) {
		this.display_cnt = display_cnt;
	}

	public String getMemo_type() {
		return memo_type;
	}

	public void setMemo_type(String memo_type) {
		this.memo_type = memo_type;
	}

	public String getCur_pos() {
		return cur_pos;
	}

	public void setCur_pos(String cur_pos) {
		this.cur_pos = cur_pos;
	}

	/**
	 * A bean equals itself; otherwise the result is true only when its own prod_id is non-null and
	 * equal to the other's. So entries with prod_id "7" and "7" are equal, while two distinct
	 * entries with null prod_id are not.
	 */
	@Override
	public boolean equals(Object o){
		if (this == o) return true;
		if (!(o instanceof ShowFieldProdBean)) return false;
		ShowFieldProdBean bean = (ShowFieldProdBean) o;
		return this.prod_id != null && this.prod_id.equals(bean.prod_id);
	}
	
	/**
	 * Dereferences prod_id with no null check, so hashing an entry whose prod_id was never set
	 * throws NullPointerException, even though equals handles that case.
	 */
	@Override
	public int hashCode(){
		return this.prod_id.hashCode();
	}
	
	public String getRemark_cnt() {
		return remark_cnt;
	}

	public void setRemark_cnt(String remark_cnt) {
		this.remark_cnt = remark_cnt;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRemark_score() {
		return remark_score;
	}

	public void setRemark_score(String remark_score) {
		this.remark_score = remark_score;
	}

	public String getRemark_star() {
		return remark_star;
	}

	public void setRemark_star(String remark_star) {
		this.remark_star = remark_star;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_thumb() {
		return user_thumb;
	}

	public void setUser_thumb(String user_thumb) {
		this.user_thumb = user_thumb;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getThumb_width() {
		return thumb_width;
	}

	public void setThumb_width(String thumb_width) {
		this.thumb_width = thumb_width;
	}

	public String getThumb_height() {
		return thumb_height;
	}

	public void setThumb_height(String thumb_height) {
		this.thumb_height = thumb_height;
	}

	public String getProd_id() {
		return prod_id;
	}

	public void setProd_id(String prod_id) {
		this.prod_id = prod_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getProd_thumb() {
		return prod_thumb;
	}

	public void setProd_thumb(String prod_thumb) {
		this.prod_thumb = prod_thumb;
	}

	public String getVerify_cnt() {
		return verify_cnt;
	}

	public void setVerify_cnt(String verify_cnt) {
		this.verify_cnt = verify_cnt;
	}

	public String getGenuine_cnt() {
		return genuine_cnt;
	}

	public void setGenuine_cnt(String genuine_cnt) {
		this.genuine_cnt = genuine_cnt;
	}

	public String getFake_cnt() {
		return fake_cnt;
	}

	public void setFake_cnt(String fake_cnt) {
		this.fake_cnt = fake_cnt;
	}

	public String getDoubt_cnt() {
		return doubt_cnt;
	}

	public void setDoubt_cnt(String doubt_cnt) {
		this.doubt_cnt = doubt_cnt;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	
}
