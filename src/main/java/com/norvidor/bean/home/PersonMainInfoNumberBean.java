/*
 * Serializable bundle of per-user figures: an is_act String with an ActivityBean, coupon, fav and
 * money as Strings, and a nested order bean holding unpay_cnt and pay_cnt. The nested class is a
 * non-static inner class, so each order bean is bound to an enclosing PersonMainInfoNumberBean.
 */
package com.norvidor.bean.home;

import com.norvidor.bean.user.ActivityBean;

import java.io.Serializable;

public class PersonMainInfoNumberBean implements Serializable{

    /**
     * is_act and act are set separately; nothing here clears act when is_act changes.
     */
    private String is_act;

    public String getIs_act() {
        return is_act;
    }

    public void setIs_act(String is_act) {
        this.is_act = is_act;
    }



    private ActivityBean act;

    public ActivityBean getAct() {
        return act;
    }

    public void setAct(ActivityBean act) {
        this.act = act;
    }

    private String coupon;

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public PersonMainOrderNumberBean getOrder() {
        return order;
    }

    public void setOrder(PersonMainOrderNumberBean order) {
        this.order = order;
    }

    private PersonMainOrderNumberBean order;

    private String fav;

    public String getFav() {
        return fav;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    private String money;

    /**
     * As a non-static inner class, it is built as outer.new PersonMainOrderNumberBean(), and
     * serializing it also writes the enclosing bean.
     */
    public class PersonMainOrderNumberBean implements Serializable{
        private String unpay_cnt;

        public String getUnpay_cnt() {
            return unpay_cnt;
        }

        public void setUnpay_cnt(String unpay_cnt) {
            this.unpay_cnt = unpay_cnt;
        }

        public String getPay_cnt() {
            return pay_cnt;
        }

        public void setPay_cnt(String pay_cnt) {
            this.pay_cnt = pay_cnt;
        }

        private String pay_cnt;
    }
}
