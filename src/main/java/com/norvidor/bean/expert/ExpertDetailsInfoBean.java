/*
 * Serializable profile of one expert: identity, contact and display fields, an ImageThumbBean
 * picture, industry, order and fan counters, and free-text background, work and intro. Every value
 * is a String except img. The accessors only store and return references, so unset fields read as
 * null and count-like values must be parsed by callers.
 */
package com.norvidor.bean.expert;

import com.norvidor.bean.user.ImageThumbBean;

import java.io.Serializable;

public class ExpertDetailsInfoBean implements Serializable{

    /**
     * The identifier is kept as a String, so comparisons need equals rather than == or numeric
     * checks.
     */
    private String user_id;
    private String cellphone;
    private String user_name;
    private String signature;
    /**
     * user_thumb and img are separate fields. Setting one leaves the other unchanged, so a caller
     * must fill whichever one it later reads.
     */
    private String user_thumb;
    private ImageThumbBean img;
    private String user_title;
    //达人行业
    private String industry_id;

    /**
     * industry_name is not looked up from industry_id here. Both must be set together to stay
     * consistent.
     */
    private String industry_name;

    public String getIndustry_name() {
        return industry_name;
    }

    public void setIndustry_name(String industry_name) {
        this.industry_name = industry_name;
    }

    public String getIndustry_id() {
        return industry_id;
    }

    public void setIndustry_id(String industry_id) {
        this.industry_id = industry_id;
    }

    public String getUser_title() {
        return user_title;
    }

    public void setUser_title(String user_title) {
        this.user_title = user_title;
    }

    public ImageThumbBean getImg() {
        return img;
    }

    public void setImg(ImageThumbBean img) {
        this.img = img;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getUser_thumb() {
        return user_thumb;
    }

    public void setUser_thumb(String user_thumb) {
        this.user_thumb = user_thumb;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * is_order is a String flag, not a boolean, so whether it counts as set depends on the text
     * callers compare it against.
     */
    public String getIs_order() {
        return is_order;
    }

    public void setIs_order(String is_order) {
        this.is_order = is_order;
    }

    public String getOrder_wait_cnt() {
        return order_wait_cnt;
    }

    public void setOrder_wait_cnt(String order_wait_cnt) {
        this.order_wait_cnt = order_wait_cnt;
    }

    public String getOrder_fin_cnt() {
        return order_fin_cnt;
    }

    public void setOrder_fin_cnt(String order_fin_cnt) {
        this.order_fin_cnt = order_fin_cnt;
    }

    public String getFans_cnt() {
        return fans_cnt;
    }

    public void setFans_cnt(String fans_cnt) {
        this.fans_cnt = fans_cnt;
    }

    public String getRemark_good_cnt() {
        return remark_good_cnt;
    }

    public void setRemark_good_cnt(String remark_good_cnt) {
        this.remark_good_cnt = remark_good_cnt;
    }

    private String nickname;
    private String is_order;

    /**
     * These counters are Strings. Parsing them with Integer.parseInt throws NumberFormatException
     * on null or non-digit text, so callers must guard before converting.
     */
    private String order_wait_cnt;
    private String order_fin_cnt;
    private String fans_cnt;
    private String remark_good_cnt;

    /**
     * user_background, user_work and user_intro are stored as given, with no trimming or length
     * limit.
     */
    private String user_background;

    public String getUser_background() {
        return user_background;
    }

    public void setUser_background(String user_background) {
        this.user_background = user_background;
    }

    //经历
    private String user_work;

    public String getUser_work() {
        return user_work;
    }

    public void setUser_work(String user_work) {
        this.user_work = user_work;
    }

    private String user_intro;

    public String getUser_intro() {
        return user_intro;
    }

    public void setUser_intro(String user_intro) {
        this.user_intro = user_intro;
    }


}
