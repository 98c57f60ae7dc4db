/*
 * Holds two Strings with plain getters and setters. Neither value is checked or converted, so a
 * null or non-numeric amount passes through unchanged.
 */
package com.norvidor.bean.discovery;

import java.io.Serializable;

public class VotActionBean implements Serializable{
    private String voteamount;
    private String voteitemid;

    public String getVoteamount() {
        return voteamount;
    }

    public void setVoteamount(String voteamount) {
        this.voteamount = voteamount;
    }

    public String getVoteitemid() {
        return voteitemid;
    }

    public void setVoteitemid(String voteitemid) {
        this.voteitemid = voteitemid;
    }
}
