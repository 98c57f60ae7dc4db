/*
 * Models one detail record as a tree. The top bean holds flat String fields plus a NewsDetailBean
 * and a RemarkBean, NewsDetailBean holds a MediaBean, and MediaBean holds six MediaInfo entries
 * next to its own url, mp4 and filesize. Every nested type is a non-static inner class, so each
 * instance keeps a hidden reference to the object that created it and must be built through that
 * object, as in bean.new NewsDetailBean(). Serializing any nested piece therefore also writes its
 * enclosing chain. Accessors only read and write fields; nothing fills defaults or checks values.
 */
package com.norvidor.bean.discovery;

import java.io.Serializable;
import java.util.List;

public class NewsWebDetailBean implements Serializable {
    private String news_url;
    private String memo;
    private String news_title;
    /**
     * Null until set, so callers reaching media through getNews_detail().getMedia() must
     * null-check both steps.
     */
    private NewsDetailBean news_detail;
    private String like_cnt;
    /**
     * Holds the remark list and a separate count String. The count is not derived from the list
     * size, so the two can disagree when only one is set.
     */
    private RemarkBean remark;
    private String img_1;
    private String share_news_url;
    private String create_time;
    private String play_cnt;
    private String memo_type;
    private String nickname;
    private String user_thumb;

    @Override
    public String toString() {
        // Prints eight of the thirteen fields. news_url, news_title, news_detail, like_cnt and
        // remark are left out, so log output shows neither the nested media nor the remarks. A
        // null field prints as the text null inside quotes, for example memo='null'.
        return "NewsWebDetailBean{" +
                "memo='" + memo + '\'' +
                ", share_news_url='" + share_news_url + '\'' +
                ", nickname='" + nickname + '\'' +
                ", user_thumb='" + user_thumb + '\'' +
                ", memo_type='" + memo_type + '\'' +
                ", play_cnt='" + play_cnt + '\'' +
                ", create_time='" + create_time + '\'' +
                ", img_1='" + img_1 + '\'' +
                '}';
    }

    public String getShare_news_url() {
        return share_news_url;
    }

    public void setShare_news_url(String share_news_url) {
        this.share_news_url = share_news_url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUser_thumb() {
        return user_thumb;
    }

    public void setUser_thumb(String user_thumb) {
        this.user_thumb = user_thumb;
    }

    public String getMemo_type() {
        return memo_type;
    }

    public void setMemo_type(String memo_type) {
        this.memo_type = memo_type;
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

    public String getImg_1() {
        return img_1;
    }

    public void setImg_1(String img_1) {
        this.img_1 = img_1;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getNews_title() {
        return news_title;
    }

    public void setNews_title(String news_title) {
        this.news_title = news_title;
    }

    public NewsDetailBean getNews_detail() {
        return news_detail;
    }

    public void setNews_detail(NewsDetailBean news_detail) {
        this.news_detail = news_detail;
    }

    public String getNews_url() {
        return news_url;
    }

    public void setNews_url(String news_url) {
        this.news_url = news_url;
    }

    public String getLike_cnt() {
        return like_cnt;
    }

    public void setLike_cnt(String like_cnt) {
        this.like_cnt = like_cnt;
    }

    public RemarkBean getRemark() {
        return remark;
    }

    public void setRemark(RemarkBean remark) {
        this.remark = remark;
    }


    /**
     * As an inner class, a NewsDetailBean cannot exist without a NewsWebDetailBean. Its memo and
     * memo_type are separate from the outer bean's fields of the same names and are never synced
     * with them.
     */
    public class NewsDetailBean implements Serializable {
        private String memo;
        private MediaBean media;
        private String memo_type;

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getMemo_type() {
            return memo_type;
        }

        public void setMemo_type(String memo_type) {
            this.memo_type = memo_type;
        }

        public MediaBean getMedia() {
            return media;
        }

        public void setMedia(MediaBean media) {
            this.media = media;
        }

        /**
         * Nested two levels deep, so a MediaBean is built through a NewsDetailBean instance and
         * keeps the top bean reachable through that chain.
         */
        public class MediaBean implements Serializable {
            private String cover;
            private String filesize;
            private String mp4;
            private String playtime;
            private String url;
            /**
             * The six MediaInfo slots are independent fields, each null unless its own setter was
             * called. No setter touches another slot or the top-level url, mp4 and filesize.
             */
            private MediaInfo D144P;
            private MediaInfo D288P;
            private MediaInfo D720P;
            private MediaInfo D1080P;
            private MediaInfo D360P;
            private MediaInfo D480P;

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getFilesize() {
                return filesize;
            }

            public void setFilesize(String filesize) {
                this.filesize = filesize;
            }

            public String getMp4() {
                return mp4;
            }

            public void setMp4(String mp4) {
                this.mp4 = mp4;
            }

            public String getPlaytime() {
                return playtime;
            }

            public void setPlaytime(String playtime) {
                this.playtime = playtime;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public MediaInfo getD144P() {
                return D144P;
            }

            /**
             * The parameter name differs from the field only in case, so the assignment needs no
             * this prefix; the other five slot setters work the same way.
             */
            public void setD144P(MediaInfo d144P) {
                D144P = d144P;
            }

            public MediaInfo getD288P() {
                return D288P;
            }

            public void setD288P(MediaInfo d288P) {
                D288P = d288P;
            }

            public MediaInfo getD720P() {
                return D720P;
            }

            public void setD720P(MediaInfo d720P) {
                D720P = d720P;
            }

            public MediaInfo getD1080P() {
                return D1080P;
            }

            public void setD1080P(MediaInfo d1080P) {
                D1080P = d1080P;
            }

            public MediaInfo getD360P() {
                return D360P;
            }

            public void setD360P(MediaInfo d360P) {
                D360P = d360P;
            }

            public MediaInfo getD480P() {
                return D480P;
            }

            public void setD480P(MediaInfo d480P) {
                D480P = d480P;
            }

            /**
             * Carries the same three String fields as the top of MediaBean, one set per slot. An
             * instance is built through a MediaBean, as in media.new MediaInfo().
             */
            public class MediaInfo implements Serializable {
                private String url;
                private String mp4;
                private String filesize;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getMp4() {
                    return mp4;
                }

                public void setMp4(String mp4) {
                    this.mp4 = mp4;
                }

                public String getFilesize() {
                    return filesize;
                }

                public void setFilesize(String filesize) {
                    this.filesize = filesize;
                }
            }
        }
    }


    /**
     * An inner class, so serializing a RemarkBean also writes the NewsWebDetailBean that holds it.
     */
    public class RemarkBean implements Serializable {
        /**
         * Package-private, unlike remark_cnt, so classes in this package can read or replace the
         * list without the setter. getRemark returns this same list object, not a copy.
         */
        List<OrderRemarkBean> remark;
        private String remark_cnt;

        public String getRemark_cnt() {
            return remark_cnt;
        }

        public void setRemark_cnt(String remark_cnt) {
            this.remark_cnt = remark_cnt;
        }

        public List<OrderRemarkBean> getRemark() {
            return remark;
        }

        public void setRemark(List<OrderRemarkBean> remark) {
            this.remark = remark;
        }
    }

}
