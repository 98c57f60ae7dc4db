/*
 * Groups a FoundBean, which holds available_money and an is_fundaccount flag, with a list of
 * account entries that each hold an id, name, number and payment-method id as strings. Both nested
 * types are non-static inner classes, so each instance needs an enclosing FoundAccountBean and is
 * serialized together with it. Neither type overrides equals, so entries compare by identity.
 */
package com.norvidor.bean.my;

import java.util.ArrayList;

/**
 * 
 *@类描述：基金账号信息
 */
public class FoundAccountBean implements java.io.Serializable{
    private FoundBean fund;
    /**
     * Typed as ArrayList rather than List, so the setter accepts only ArrayList instances.
     */
    private ArrayList<FoundAccountItem> fundaccount;

    public FoundBean getFund() {
        return fund;
    }
    public void setFund(FoundBean fund) {
        this.fund = fund;
    }
    public ArrayList<FoundAccountItem> getFundaccount() {
        return fundaccount;
    }
    public void setFundaccount(ArrayList<FoundAccountItem> fundaccount) {
        this.fundaccount = fundaccount;
    }


    public class FoundAccountItem implements java.io.Serializable{
        private String  account_id;
        private String  account_name;
        private String  account_no;

        public String getAccount_id() {
            return account_id;
        }

        public void setAccount_id(String account_id) {
            this.account_id = account_id;
        }

        public String getAccount_name() {
            return account_name;
        }

        public void setAccount_name(String account_name) {
            this.account_name = account_name;
        }

        public String getAccount_no() {
            return account_no;
        }

        public void setAccount_no(String account_no) {
            this.account_no = account_no;
        }

        public String getPaymethod_id() {
            return paymethod_id;
        }

        public void setPaymethod_id(String paymethod_id) {
            this.paymethod_id = paymethod_id;
        }

        /**
         * Declared after its accessors, which Java allows because the order of member declarations
         * does not matter; it is a field of each entry like account_id.
         */
        private String paymethod_id;


    }


    public class FoundBean implements java.io.Serializable{


        private String available_money;
        /**
         * Has the same name and type as is_fundaccount in GetMoneyBean; both are plain strings and
         * nothing here keeps them in step.
         */
        private String is_fundaccount;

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



    }

}
