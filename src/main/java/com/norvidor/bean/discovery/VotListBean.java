/*
 * Holds eight String fields and one int, each with a direct getter and setter and no validation.
 */
package com.norvidor.bean.discovery;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the stream ID is computed from the class shape. Adding or
 * removing a field breaks reading instances serialized before the change.
 */
public class VotListBean implements Serializable {
    /**
     * Stored as text like the other fields, so any total or comparison across items must parse it
     * first and treat null as unset.
     */
    private String vote_amount;
    private String prod_thumb;
    private String nickname;
    private String user_id;
    private String user_thumb;
    private String prod_id;
    private String create_time;
    private String vote_item_id;
    /**
     * The only primitive field, so it reads 0 rather than null when never set. Callers cannot tell
     * an unset type from an explicit 0.
     */
    private int type ;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVote_item_id() {
        return vote_item_id;
    }

    public void setVote_item_id(String vote_item_id) {
        this.vote_item_id = vote_item_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getVote_amount() {
        return vote_amount;
    }

    public void setVote_amount(String vote_amount) {
        this.vote_amount = vote_amount;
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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_thumb() {
        return user_thumb;
    }

    public void setUser_thumb(String user_thumb) {
        this.user_thumb = user_thumb;
    }

    public String getProd_id() {
        return prod_id;
    }

    public void setProd_id(String prod_id) {
        this.prod_id = prod_id;
    }
}
