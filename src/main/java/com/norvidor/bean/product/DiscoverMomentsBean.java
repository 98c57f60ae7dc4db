/*
 * One page of the moments feed, together with values that come with it: the page size,
 * unread-message info, an emoji limit and the video standard.
 */
package com.norvidor.bean.product;

import java.io.Serializable;
import java.util.List;

/**
 * 古玩圈的一页动态（getfeed）。feed 不少于 pagesize 条时还有下一页。
 */
public class DiscoverMomentsBean implements Serializable {
	private List<TreasuryDetilasBean> feed;
	/**
	 * The page size as text; parse it and compare it with feed.size(). With pagesize "20", a page
	 * of 20 items means another page should be requested, and a page of 12 means the end.
	 */
	private String pagesize;
	private DiscoverMomentNewMessage unread;	// 新消息提示
	private String emoji_limit;
	private VideoStandardBean video_standard;

	public List<TreasuryDetilasBean> getFeed() {
		return feed;
	}

	public void setFeed(List<TreasuryDetilasBean> feed) {
		this.feed = feed;
	}

	public String getPagesize() {
		return pagesize;
	}

	public void setPagesize(String pagesize) {
		this.pagesize = pagesize;
	}

	public DiscoverMomentNewMessage getUnread() {
		return unread;
	}

	public void setUnread(DiscoverMomentNewMessage unread) {
		this.unread = unread;
	}

	public String getEmoji_limit() {
		return emoji_limit;
	}

	public void setEmoji_limit(String emoji_limit) {
		this.emoji_limit = emoji_limit;
	}

	public VideoStandardBean getVideo_standard() {
		return video_standard;
	}

	public void setVideo_standard(VideoStandardBean video_standard) {
		this.video_standard = video_standard;
	}
}
