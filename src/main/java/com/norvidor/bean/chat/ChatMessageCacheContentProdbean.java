/*
 * Holds a product reference for a cached chat message as three strings: id, image and text. No
 * value is checked or converted.
 */
package com.norvidor.bean.chat;

import java.io.Serializable;

public class ChatMessageCacheContentProdbean implements Serializable{

    private String prod_id;
    private String prod_img;
    private String prod_text;

    public String getProd_id() {
        return prod_id;
    }

    public void setProd_id(String prod_id) {
        this.prod_id = prod_id;
    }

    public String getProd_img() {
        return prod_img;
    }

    public void setProd_img(String prod_img) {
        this.prod_img = prod_img;
    }

    public String getProd_text() {
        return prod_text;
    }

    public void setProd_text(String prod_text) {
        this.prod_text = prod_text;
    }

    /**
     * Sets all three fields at once; the no-argument constructor below leaves them null.
     */
    public ChatMessageCacheContentProdbean(String prod_id, String prod_img, String prod_text) {
        this.prod_id = prod_id;
        this.prod_img = prod_img;
        this.prod_text = prod_text;
    }
    public ChatMessageCacheContentProdbean(){}
}
