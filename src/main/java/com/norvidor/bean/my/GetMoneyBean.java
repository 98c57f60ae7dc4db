/*
 * Carries balance figures as strings (recharge, reward, total, frozen and available) together with
 * an account-binding flag and a pay-password string. It is a flat serializable holder: each setter
 * stores its argument and each getter returns it, with no parsing or checks.
 */
package com.norvidor.bean.my;

/**
 * 
 * @类名 我的余额 - GetMoneyBean
 * @包名 com.norvidor.bean.my
 *
 */
public class GetMoneyBean implements java.io.Serializable{
    /**
     * All amounts are text, so any sum or comparison needs parsing by the caller; no relation
     * among money, freeze_money and available_money is enforced here.
     */
    private String recharge_money;
    private String reward_money;
    private String money;
    private String freeze_money;
    /**
     * available_money also appears in FoundAccountBean.FoundBean with the same name and type.
     */
    private String available_money;
    // 是否已绑定资金账号:1是
    private String is_fundaccount;
    // 支付密码
    private String pay_passwd;


    public String getRecharge_money() {
        return recharge_money;
    }

    public void setRecharge_money(String recharge_money) {
        this.recharge_money = recharge_money;
    }

    public String getReward_money() {
        return reward_money;
    }

    public void setReward_money(String reward_money) {
        this.reward_money = reward_money;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getFreeze_money() {
        return freeze_money;
    }

    public void setFreeze_money(String freeze_money) {
        this.freeze_money = freeze_money;
    }

    public String getAvailable_money() {
        return available_money;
    }

    public void setAvailable_money(String available_money) {
        this.available_money = available_money;
    }

    public String getIs_fundaccount() {
        return is_fundaccount;
    }

    public void setIs_fundaccount(String is_fundaccount) {
        this.is_fundaccount = is_fundaccount;
    }

    public String getPay_passwd() {
        return pay_passwd;
    }

    public void setPay_passwd(String pay_passwd) {
        this.pay_passwd = pay_passwd;
    }




}
