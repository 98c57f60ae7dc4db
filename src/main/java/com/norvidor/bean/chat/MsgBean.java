/*
 * Holds one chat message as strings, namely the ids of the message, sender, target and source
 * object, a group flag, a product flag, a status and a creation time, together with nested
 * MessageProdInfo and MessageMemo objects. Every field has a plain getter and setter, and nothing
 * checks or converts values or keeps related fields consistent with each other. Because it is
 * Serializable, the nested objects must also be Serializable whenever a populated message goes
 * through Java serialization, or writing it fails.
 */
package com.norvidor.bean.chat;

import java.io.Serializable;

/**
 * 聊天消息bean
 */
public class MsgBean implements Serializable {

    /**
     * Null until setProd_info is called; no constructor or check ties it to memo_type.
     */
    private MessageProdInfo prod_info;

    /**
     * Null until setMemo is called, and the getter returns the same object reference without
     * copying it.
     */
    private MessageMemo memo;

    public MessageProdInfo getProd_info() {
        return prod_info;
    }

    public void setProd_info(MessageProdInfo prod_info) {
        this.prod_info = prod_info;
    }

    public MessageMemo getMemo() {
        return memo;
    }

    public void setMemo(MessageMemo memo) {
        this.memo = memo;
    }

    private String msg_id;
    private String from_user_id;
    private String to_obj_id;
    /**
     * Kept as a string flag; nothing here restricts which values it can hold.
     */
    private String is_group_msg;

    /**
     * 是否为商品消息，0：否 1：是
     */
    private String memo_type;
    /**
     * 商品id，什么时候返回这个字段，只有消息为商品消息才会有这个字段返回。（文字消息可以初始化给-1，尽量不要出现空字段，导致出现JSONException）
     */
    private String prod_id;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getFrom_user_id() {
        return from_user_id;
    }

    public void setFrom_user_id(String from_user_id) {
        this.from_user_id = from_user_id;
    }

    public String getTo_obj_id() {
        return to_obj_id;
    }

    public void setTo_obj_id(String to_obj_id) {
        this.to_obj_id = to_obj_id;
    }

    public String getIs_group_msg() {
        return is_group_msg;
    }

    public void setIs_group_msg(String is_group_msg) {
        this.is_group_msg = is_group_msg;
    }

    public String getMemo_type() {
        return memo_type;
    }

    public void setMemo_type(String memo_type) {
        this.memo_type = memo_type;
    }

    /**
     * Declared before the msg_status field it returns, which Java allows because methods may refer
     * to fields declared later in the class.
     */
    public String getMsg_status() {
        return msg_status;
    }

    public void setMsg_status(String msg_status) {
        this.msg_status = msg_status;
    }

    /**
     * 1表暂停圈子消息，2表正常圈子消息
     */
    private String msg_status;
    /**
     * Stored as text with no parsing, so any ordering by time has to be done by the caller.
     */
    private String create_time;
    /**
     * Set on its own, separate from from_user_id; neither setter updates the other.
     */
    private String from_obj_id;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getProd_id() {
        return prod_id;
    }

    public void setProd_id(String prod_id) {
        this.prod_id = prod_id;
    }

    public String getFrom_obj_id() {
        return from_obj_id;
    }

    public void setFrom_obj_id(String from_obj_id) {
        this.from_obj_id = from_obj_id;
    }
}
