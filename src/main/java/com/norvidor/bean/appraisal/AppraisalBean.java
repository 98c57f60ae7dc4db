/*
 * Holds one appraisal record as plain strings plus two flags, with a getter and setter for each
 * field and nothing that checks or converts values. The three argument constructors fill larger
 * and larger subsets of the same fields, and any field a constructor does not take stays null, or
 * false for the booleans. Implementing Serializable lets a whole record be written out with
 * standard Java serialization.
 */
package com.norvidor.bean.appraisal;

import java.io.Serializable;

public class AppraisalBean implements Serializable {

    /**
     * Has no comment of its own and is set only by the eight- and ten-argument constructors or by
     * setName, so it is null after the seven-argument constructor.
     */
    private String name;
    /**
     * 图片
     */
    private String img;
    /**
     * 鉴宝类型标题
     */
    private String type;
    /**
     * 积分
     */
    private String money;
    /**
     * 鉴宝内容
     */
    private String content;
    /**
     * 超时时间
     */
    private String timeout;
    /**
     * 鉴宝结果
     */
    private String result;
    /**
     * 是否付费status
     */
    private boolean open;

    /**
     * 该条数据uuid
     */
    private String uuid;
    /**
     * 古董id
     */
    private String antiqueId;
    /**
     * No constructor sets this flag, so it starts false in every case and changes only through
     * setCheck.
     */
    private boolean check;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getUuid() {
        return uuid;
    }

    public String getAntiqueId() {
        return antiqueId;
    }

    public void setAntiqueId(String antiqueId) {
        this.antiqueId = antiqueId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Kept as text: nothing here parses it as a number, so an empty or non-numeric value is stored
     * as given.
     */
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTimeout() {
        return timeout;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * Leaves name, uuid and antiqueId null and check false.
     */
    public AppraisalBean(String img, String type, String money, String content, String timeout, String result, boolean open) {
        this.img = img;
        this.type = type;
        this.money = money;
        this.content = content;
        this.timeout = timeout;
        this.result = result;
        this.open = open;
    }

    /**
     * Creates an empty record for callers that fill it through the setters; every string is null
     * and both flags are false.
     */
    public AppraisalBean() {

    }


    /**
     * Same as the seven-argument form plus name, while uuid and antiqueId stay null.
     */
    public AppraisalBean(String name,String img, String type, String money, String content, String timeout, String result, boolean open) {
        this.name = name;
        this.img = img;
        this.type = type;
        this.money = money;
        this.content = content;
        this.timeout = timeout;
        this.result = result;
        this.open = open;
    }
    /**
     * Sets every field except check, which stays false.
     */
    public AppraisalBean(String name,String img, String type, String money, String content, String timeout, String result, boolean open,String uuid,String antiqueId) {
        this.name = name;
        this.img = img;
        this.type = type;
        this.money = money;
        this.content = content;
        this.timeout = timeout;
        this.result = result;
        this.open = open;
        this.uuid = uuid;
        this.antiqueId = antiqueId;
    }
}
