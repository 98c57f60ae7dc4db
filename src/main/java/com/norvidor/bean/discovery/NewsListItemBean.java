/*
 * A plain holder of thirteen String fields, each with a getter and setter that read or write it
 * directly, with no checks, conversion or defaults. Nothing links the fields to each other, so any
 * of them may be null on its own. An unset field is still null after serialization.
 */
package com.norvidor.bean.discovery;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialization ID is computed from the class shape.
 * Adding or removing a field makes instances serialized earlier unreadable.
 */
public class NewsListItemBean implements Serializable {
    private String author;
    private String author_thumb;
    private String create_time;
    /**
     * Kept as a String, like the counts next to it. Code that adds or compares these values has to
     * parse them and cope with null or non-numeric text.
     */
    private String play_cnt;
    private String comment_amount;
    private String like_cnt;
    /**
     * The three image slots are separate fields, not a list, so an item may fill any subset of
     * them and readers must null-check each one.
     */
    private String img_1;
    private String img_2;
    private String img_3;
    private String memo_type;
    private String title;
    private String news_id;
    private String user_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMemo_type() {
        return memo_type;
    }

    public void setMemo_type(String memo_type) {
        this.memo_type = memo_type;
    }

    public String getImg_3() {
        return img_3;
    }

    public void setImg_3(String img_3) {
        this.img_3 = img_3;
    }

    public String getImg_2() {
        return img_2;
    }

    public void setImg_2(String img_2) {
        this.img_2 = img_2;
    }

    public String getImg_1() {
        return img_1;
    }

    public void setImg_1(String img_1) {
        this.img_1 = img_1;
    }

    public String getLike_cnt() {
        return like_cnt;
    }

    public void setLike_cnt(String like_cnt) {
        this.like_cnt = like_cnt;
    }

    public String getComment_amount() {
        return comment_amount;
    }

    public void setComment_amount(String comment_amount) {
        this.comment_amount = comment_amount;
    }

    public String getPlay_cnt() {
        return play_cnt;
    }

    public void setPlay_cnt(String play_cnt) {
        this.play_cnt = play_cnt;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getAuthor_thumb() {
        return author_thumb;
    }

    public void setAuthor_thumb(String author_thumb) {
        this.author_thumb = author_thumb;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
