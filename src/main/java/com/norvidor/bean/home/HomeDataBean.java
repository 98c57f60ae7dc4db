/*
 * Serializable container for one load of home-screen data: topic strings, focus items, recommended
 * experts, TreasuryDetilasBean feed entries, NewsListItemBean news, and an isopenvote flag. Each
 * list is stored by reference through its setter, so any list may be null and later edits by the
 * caller show through the getters.
 */
package com.norvidor.bean.home;

import com.norvidor.bean.discovery.NewsListItemBean;
import com.norvidor.bean.product.TreasuryDetilasBean;

import java.io.Serializable;
import java.util.List;

public class HomeDataBean implements Serializable {

    private List<String> topic;
    private List<HomeFocusBean> focus;
    private List<HomeRecommendBean> expert;
    /**
     * isopenvote is text, not a boolean; its meaning depends on the value callers compare it
     * against.
     */
    private String isopenvote;
    private List<TreasuryDetilasBean> feed;
    private List<NewsListItemBean> news;

    public List<NewsListItemBean> getNews() {
        return news;
    }

    public void setNews(List<NewsListItemBean> news) {
        this.news = news;
    }

    public List<TreasuryDetilasBean> getFeed() {
        return feed;
    }

    public void setFeed(List<TreasuryDetilasBean> feed) {
        this.feed = feed;
    }

    public List<String> getTopic() {
        return topic;
    }

    public void setTopic(List<String> topic) {
        this.topic = topic;
    }

    public List<HomeFocusBean> getFocus() {
        return focus;
    }

    public void setFocus(List<HomeFocusBean> focus) {
        this.focus = focus;
    }

    public List<HomeRecommendBean> getExpert() {
        return expert;
    }

    public void setExpert(List<HomeRecommendBean> expert) {
        this.expert = expert;
    }

    public String getIsopenvote() {
        return isopenvote;
    }

    public void setIsopenvote(String isopenvote) {
        this.isopenvote = isopenvote;
    }
}
