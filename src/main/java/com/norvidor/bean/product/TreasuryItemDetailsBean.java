/*
 * Carries one record's details as String fields with getters and setters, and defines equality by
 * prod_id alone. Because equals and hashCode both use only prod_id, lists and hash-based
 * collections treat two instances with the same prod_id as the same entry, whatever their counts
 * or times hold. All other values are stored as set, with no parsing.
 */
package com.norvidor.bean.product;

import java.io.Serializable;

/**
 * <p/>
 * 我的  藏品 详情bean
 * <p/>
 */
public class TreasuryItemDetailsBean implements Serializable {
    private String remark_cnt;// <!--点评次数-->
    private String dt;// <!--day-->
    private String is_verify;// <!--记录是否鉴定 0:否 1:是-->
    private String prod_id;// <!--藏品id-->
    private String is_from;// <!--是否官网 0:否1:是-->
    private String user_id;// <!--用户id-->
    private String prod_name;// <!--藏品名-->
    private String create_time;// <!--记录时间-->
    private String prod_thumb;
    private String verify_cnt;// <!--验证数-->
    private String genuine_cnt;// <!--真品数-->
    private String doubt_cnt;// <!--质疑数-->
    private String fake_cnt;// <!--假货数-->
    /**
     * Width and height are text; callers that size a view from them must parse them, and a null or
     * empty value makes Integer.parseInt throw.
     */
    private String thumb_width;// <!--显示宽 max_width-->
    private String thumb_height;// <!--显示高 max_height-->
    private String cur_pos;// <!--视频播放位置(精确到毫秒，0:为未播放)-->
    private String memo_type;// <!--记录类型 1:图片 2:视频 3:音频-->
    private String display_cnt;// <!--展示数-->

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

    public String getRemark_cnt() {
        return remark_cnt;
    }

    public void setRemark_cnt(String remark_cnt) {
        this.remark_cnt = remark_cnt;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public String getIs_verify() {
        return is_verify;
    }

    public void setIs_verify(String is_verify) {
        this.is_verify = is_verify;
    }

    public String getIs_from() {
        return is_from;
    }

    public void setIs_from(String is_from) {
        this.is_from = is_from;
    }

    public String getFake_cnt() {
        return fake_cnt;
    }

    public void setFake_cnt(String fake_cnt) {
        this.fake_cnt = fake_cnt;
    }

    public String getProd_id() {
        return prod_id;
    }

    /**
     * Changing prod_id while the bean sits in a HashSet or serves as a HashMap key alters its hash
     * and equality, so the collection can no longer find it; remove it first, then set the new id.
     */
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

    public String getProd_name() {
        return prod_name;
    }

    public void setProd_name(String prod_name) {
        this.prod_name = prod_name;
    }


    /**
     * Accepts any TreasuryItemDetailsBean, subclasses included, and compares only prod_id. For
     * example, two beans both with prod_id "42" but display_cnt "3" and "9" are equal, so
     * list.contains or remove matches either one. Null or another type returns false before the
     * cast; this.prod_id must be non-null or the call throws NullPointerException, while a null
     * prod_id on the other bean only gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TreasuryItemDetailsBean)) return false;
        TreasuryItemDetailsBean bean = (TreasuryItemDetailsBean) o;
        return this.prod_id.equals(bean.prod_id);
    }

    /**
     * Hashes the same single field that equals compares, so equal beans land in the same bucket;
     * it throws NullPointerException when prod_id is null, so prod_id must be set before the bean
     * enters a hashed collection.
     */
    @Override
    public int hashCode() {
        return prod_id.hashCode();
    }

}
