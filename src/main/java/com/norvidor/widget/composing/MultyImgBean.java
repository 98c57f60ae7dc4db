/*
 * Holds the URL array for uploading several images at once; the array reference is stored and
 * returned unchanged.
 */
package com.norvidor.widget.composing;

/**
 *
 * @ClassName: MultyImgBean  
 * @Description:(【支持多个图片上传支持】)  
 *
 */
public class MultyImgBean {

    private  String[]  mUrl;

    public String[] getUrl() {
        return mUrl;
    }

    public void setUrl(String[] mUrl) {
        this.mUrl = mUrl;
    }
    
}
