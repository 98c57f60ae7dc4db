/*
 * Holds one record's values as plain fields with paired getters and setters, and no other logic.
 * Nearly every value is kept as a String exactly as set, including the counts, flags and
 * valuation, so callers do any parsing and range checks. The one nested object is user_thumb, an
 * ImageThumbBean. Because the class is Serializable, a whole instance, user_thumb included, can be
 * written and restored through Java serialization.
 */
package com.norvidor.bean.product;

import com.norvidor.bean.user.ImageThumbBean;

import java.io.Serializable;

/**
 * Defines no equals or hashCode, so equality is object identity: two instances with the same
 * prod_id stay distinct in lists and sets, unlike TreasuryItemDetailsBean, which compares by
 * prod_id.
 */
public class TreasuryInfoBean implements Serializable {

    private String prod_id;// <!--藏品id-->
    private String prod_name;// <!--藏品名-->
    private String user_id;// <!--持有人id-->
    private String user_name;// <!--持有人姓名-->
    private String nickname;
    private String industry_id;
    private String industry_name;
    /**
     * Java serialization of this bean also writes this object, so ImageThumbBean has to be
     * Serializable for a non-null value to be written; the getter and setter pass the same
     * reference through.
     */
    private ImageThumbBean user_thumb;
    private String prod_thumb;

    /**
     * This flag and is_from, is_verify and is_top are text, so tests must compare strings with
     * equals, for example "1".equals(getIs_top()), which also gives false rather than throwing
     * when the field is null.
     */
    private String privacy_set;//0隐私开，1隐私关
    private String memo_type;//1:图片 3：音频
    private String remark_score;
    private String remark_star;
    /**
     * Counts are strings; Integer.parseInt on a null or empty value throws NumberFormatException,
     * so callers that do arithmetic, such as summing genuine_cnt and fake_cnt, must guard both
     * cases.
     */
    private String doubt_cnt;
    private String fake_cnt;
    private String genuine_cnt;
    private String verify_cnt;
    /**
     * Nothing here limits the value to the listed levels; any string, or null, is stored.
     */
    private String hot_level;// <!--热度 0，1，2，3，4，5-->
    private String play_cnt;// <!--相册数-->
    private String like_cnt;// <!--赞数-->
    private String display_cnt;// <!--展示数-->
    private String is_from;// <!--是否官网 0:否1:是-->
    private String is_verify;// <!--是否有认证备注 0:否 1:是-->
    private String create_time;// <!--记录时间-->
    private String is_top;// <!--1：置顶 0：没置顶;-->
    /**
     * Stored and returned unchanged; no method in this class reads it to order anything.
     */
    private String cur_pos;// <!--0:上一个 1：创建时间 2：添加时间(排序依据)-->
    /**
     * Kept as text with no number format enforced, so any parsing or currency handling is left to
     * callers.
     */
    private String valuation;// <!--估值金额-->

    /**
     * Every setter below overwrites its field with no checks, and every getter returns the field
     * as stored, null until set.
     */
    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getCur_pos() {
        return cur_pos;
    }

    public void setCur_pos(String cur_pos) {
        this.cur_pos = cur_pos;
    }

    public String getMemo_type() {
        return memo_type;
    }

    public void setMemo_type(String memo_type) {
        this.memo_type = memo_type;
    }

    public String getHot_level() {
        return hot_level;
    }

    public void setHot_level(String hot_level) {
        this.hot_level = hot_level;
    }

    public String getDisplay_cnt() {
        return display_cnt;
    }

    public void setDisplay_cnt(String display_cnt) {
        this.display_cnt = display_cnt;
    }

    public String getLike_cnt() {
        return like_cnt;
    }

    public void setLike_cnt(String like_cnt) {
        this.like_cnt = like_cnt;
    }

    public String getPlay_cnt() {
        return play_cnt;
    }

    public void setPlay_cnt(String play_cnt) {
        this.play_cnt = play_cnt;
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

    public String getValuation() {
        return valuation;
    }

    public void setValuation(String valuation) {
        this.valuation = valuation;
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

    public String getProd_id() {
        return prod_id;
    }

    public void setProd_id(String prod_id) {
        this.prod_id = prod_id;
    }

    public String getProd_name() {
        return prod_name;
    }

    public void setProd_name(String prod_name) {
        this.prod_name = prod_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getIs_from() {
        return is_from;
    }

    public void setIs_from(String is_from) {
        this.is_from = is_from;
    }

    public String getIs_verify() {
        return is_verify;
    }

    public void setIs_verify(String is_verify) {
        this.is_verify = is_verify;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getPrivacy_set() {
        return privacy_set;
    }

    public void setPrivacy_set(String privacy_set) {
        this.privacy_set = privacy_set;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getProd_thumb() {
        return prod_thumb;
    }

    public void setProd_thumb(String prod_thumb) {
        this.prod_thumb = prod_thumb;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIndustry_id() {
        return industry_id;
    }

    public void setIndustry_id(String industry_id) {
        this.industry_id = industry_id;
    }

    public String getIndustry_name() {
        return industry_name;
    }

    public void setIndustry_name(String industry_name) {
        this.industry_name = industry_name;
    }

    public ImageThumbBean getUser_thumb() {
        return user_thumb;
    }

    public void setUser_thumb(ImageThumbBean user_thumb) {
        this.user_thumb = user_thumb;
    }

}
