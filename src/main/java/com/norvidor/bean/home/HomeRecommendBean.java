/*
 * Serializable record for one recommended expert: identity, industry, title, order counts and
 * price as Strings, plus a local isGone boolean. Equality and hashing use only user_id, so list
 * and set operations treat beans with the same id as the same expert whatever their other fields
 * hold.
 */
package com.norvidor.bean.home;

import java.io.Serializable;

public class HomeRecommendBean implements Serializable {

    private String user_id;

    private String user_name;

    private String industry_name;

    private String user_thumb;
    private String user_title;
    private String is_order;
    private String order_wait_cnt;
    private String order_fin_cnt;
    private String service_price;

    private String is_recommend;
    /**
     * This is the only primitive field. It starts false with the no-arg constructor and changes
     * through setGone or the other two constructors.
     */
    private boolean isGone;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getIndustry_name() {
        return industry_name;
    }

    public void setIndustry_name(String industry_name) {
        this.industry_name = industry_name;
    }

    public String getUser_thumb() {
        return user_thumb;
    }

    public void setUser_thumb(String user_thumb) {
        this.user_thumb = user_thumb;
    }

    public String getUser_title() {
        return user_title;
    }

    public void setUser_title(String user_title) {
        this.user_title = user_title;
    }

    public String getIs_order() {
        return is_order;
    }

    public void setIs_order(String is_order) {
        this.is_order = is_order;
    }

    public HomeRecommendBean() {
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

    public String getService_price() {
        return service_price;
    }

    public void setService_price(String service_price) {
        this.service_price = service_price;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    /**
     * With a boolean field named isGone, these accessors expose a bean property called gone.
     */
    public boolean isGone() {
        return isGone;
    }

    public void setGone(boolean gone) {
        isGone = gone;
    }

    public HomeRecommendBean(boolean isGone) {
        this.isGone = isGone;
    }

    /**
     * Since equality needs only user_id, new HomeRecommendBean("7", false) works as a key to find
     * or remove the bean with id "7" in a list or HashSet.
     */
    public HomeRecommendBean(String user_id, boolean isGone) {
        this.user_id = user_id;
        this.isGone = isGone;
    }

    // beans are identified by user_id only
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HomeRecommendBean)) {
            return false;
        }
        HomeRecommendBean h_obj = (HomeRecommendBean) obj;
        // For example, two beans with id "7" are equal even when isGone differs, and two beans
        // with null ids are also equal. A null obj fails instanceof and returns false.
        return this.user_id == null ? h_obj.user_id == null : this.user_id.equals(h_obj.user_id);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id hashes to 0 and other ids use String.hashCode. Changing
        // user_id while a bean is in a HashSet, or is a HashMap key, leaves it in the wrong
        // bucket.
        return this.user_id == null ? 0 : this.user_id.hashCode();
    }
}
