/*
 * Holds six VideoStandardResolutionBean slots, D144P through D1080P, each in its own field with a
 * getter and setter and no other logic.
 */
package com.norvidor.bean.product;

import java.io.Serializable;

public class VideoStandardBean implements Serializable{
    


    /**
     * 流畅
     */
    private VideoStandardResolutionBean D144P;
    /**
     * 流畅
     */
    private VideoStandardResolutionBean D288P;
    /**
     * 清晰
     */
    private VideoStandardResolutionBean D360P;
    /**
     * 高清
     */
    private VideoStandardResolutionBean D480P;
    /**
     * 超清
     */
    private VideoStandardResolutionBean D720P;

    /**
     * 超高清
     */
    private VideoStandardResolutionBean D1080P;
    
    

    /**
     * Leaves all six slots null; any slot never set stays null, so callers choosing among them
     * must check each getter's result before use.
     */
    public VideoStandardBean() {
    }

    public VideoStandardResolutionBean getD144P() {
        return D144P;
    }

    /**
     * Each setter's parameter begins with a lowercase d, so the unqualified assignment writes the
     * uppercase field and not the parameter.
     */
    public void setD144P(VideoStandardResolutionBean d144P) {
        D144P = d144P;
    }

    public VideoStandardResolutionBean getD288P() {
        return D288P;
    }

    public void setD288P(VideoStandardResolutionBean d288P) {
        D288P = d288P;
    }

    public VideoStandardResolutionBean getD360P() {
        return D360P;
    }

    public void setD360P(VideoStandardResolutionBean d360P) {
        D360P = d360P;
    }

    public VideoStandardResolutionBean getD480P() {
        return D480P;
    }

    public void setD480P(VideoStandardResolutionBean d480P) {
        D480P = d480P;
    }

    public VideoStandardResolutionBean getD720P() {
        return D720P;
    }

    public void setD720P(VideoStandardResolutionBean d720P) {
        D720P = d720P;
    }

    public VideoStandardResolutionBean getD1080P() {
        return D1080P;
    }

    public void setD1080P(VideoStandardResolutionBean d1080P) {
        D1080P = d1080P;
    }
}
