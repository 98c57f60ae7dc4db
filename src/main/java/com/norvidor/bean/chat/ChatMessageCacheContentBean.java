/*
 * Holds the content of one cached chat message as strings: text, a media link, a media duration or
 * time value, and a file size. Nothing is converted or validated.
 */
package com.norvidor.bean.chat;

import java.io.Serializable;

public class ChatMessageCacheContentBean implements Serializable{

    private String file_size;
    private String msg_content;
    private String media_url;
    private String media_time;

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public String getMedia_url() {
        return media_url;
    }

    public void setMedia_url(String media_url) {
        this.media_url = media_url;
    }

    public String getMedia_time() {
        return media_time;
    }

    public void setMedia_time(String media_time) {
        this.media_time = media_time;
    }

    /**
     * Sets three of the four fields; file_size stays null unless setFile_size is called.
     */
    public ChatMessageCacheContentBean(String msg_content, String media_url, String media_time) {
        this.msg_content = msg_content;
        this.media_url = media_url;
        this.media_time = media_time;
    }
    /**
     * Leaves all four fields null.
     */
    public ChatMessageCacheContentBean(){}
}
