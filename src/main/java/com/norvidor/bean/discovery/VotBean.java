/*
 * Holds two amount Strings, a list of VotListBean entries and two more Strings, with accessors
 * that store and return each value directly.
 */
package com.norvidor.bean.discovery;

import java.io.Serializable;
import java.util.List;

public class VotBean implements Serializable {
    private String amount;
    private String surplusamount;
    /**
     * The getter returns this list object itself, not a copy.
     */
    private List<VotListBean> voteitemlist;
    private String votetoppic;
    /**
     * Kept as a String, so any paging decision has to compare its text. Null here means it was
     * never set.
     */
    private String isnextpage;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSurplusamount() {
        return surplusamount;
    }

    public void setSurplusamount(String surplusamount) {
        this.surplusamount = surplusamount;
    }

    public List<VotListBean> getVoteitemlist() {
        return voteitemlist;
    }

    public void setVoteitemlist(List<VotListBean> voteitemlist) {
        this.voteitemlist = voteitemlist;
    }

    public String getVotetoppic() {
        return votetoppic;
    }

    public void setVotetoppic(String votetoppic) {
        this.votetoppic = votetoppic;
    }

    public String getIsnextpage() {
        return isnextpage;
    }

    public void setIsnextpage(String isnextpage) {
        this.isnextpage = isnextpage;
    }
}
