/*
 * Holds three image URLs, url_s, url_m and url_l, each with a matching size string, plus one
 * boolean flag, all with getters and setters and no other logic.
 */
package com.norvidor.bean.utils;

import java.io.Serializable;

public class MaskBean implements Serializable {
    private String url_s;
    private String url_s_size;
    private String url_m;
    private String url_l;

    public String getUrl_s() {
        return url_s;
    }

    public void setUrl_s(String url_s) {
        this.url_s = url_s;
    }

    public String getUrl_s_size() {
        return url_s_size;
    }

    public void setUrl_s_size(String url_s_size) {
        this.url_s_size = url_s_size;
    }

    public String getUrl_m() {
        return url_m;
    }

    public void setUrl_m(String url_m) {
        this.url_m = url_m;
    }

    public String getUrl_l() {
        return url_l;
    }

    public void setUrl_l(String url_l) {
        this.url_l = url_l;
    }

    /**
     * Declared among the accessors; no constructor sets it, so it starts false and changes only
     * through setL.
     */
    private boolean isL;

    public boolean isL() {
        return isL;
    }

    public void setL(boolean l) {
        isL = l;
    }

    private String url_m_size;

    public String getUrl_m_size() {
        return url_m_size;
    }

    public void setUrl_m_size(String url_m_size) {
        this.url_m_size = url_m_size;
    }

    private String url_l_size;

    public String getUrl_l_size() {
        return url_l_size;
    }

    public void setUrl_l_size(String url_l_size) {
        this.url_l_size = url_l_size;
    }

    /**
     * Takes all three URLs first and then the three sizes in the same s, m, l order, which differs
     * from the field order, so swapped arguments still compile but store values in the wrong
     * slots.
     */
    public MaskBean(String url_s, String url_m, String url_l,String url_s_size, String url_m_size, String url_l_size) {
        this.url_s = url_s;
        this.url_m = url_m;
        this.url_l = url_l;
        this.url_s_size = url_s_size;
        this.url_m_size = url_m_size;
        this.url_l_size = url_l_size;
    }
    public MaskBean(){ }
}
