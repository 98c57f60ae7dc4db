/*
 * Holds one String and a list of NewsListItemBean entries. The getter returns the stored list
 * itself, so a caller's edits to it change this bean.
 */
package com.norvidor.bean.discovery;

import java.io.Serializable;
import java.util.List;

public class NewsListBean implements Serializable {
    private String news_url;
    private List<NewsListItemBean> newslist;

    public String getNews_url() {
        return news_url;
    }

    public void setNews_url(String news_url) {
        this.news_url = news_url;
    }

    public List<NewsListItemBean> getNewslist() {
        return newslist;
    }

    public void setNewslist(List<NewsListItemBean> newslist) {
        this.newslist = newslist;
    }
}
