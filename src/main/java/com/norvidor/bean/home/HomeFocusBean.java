/*
 * Describes one home carousel slide: an image path, a link type and a nested link target. url_type
 * selects which target field applies, http for a web page or android for an in-app page, and
 * is_from, obj_id and type are carried alongside.
 */
package com.norvidor.bean.home;

import java.io.Serializable;

/**
 * 首页轮播图。
 */
public class HomeFocusBean implements Serializable {
	private String ad_img;	// 图片路径
	private String url_type;	// 1 网页 2 站内页面
	/**
	 * May be null, so check it before reading either target field.
	 */
	private HomeFocusUrlBean url;

	public String getAd_img() {
		return ad_img;
	}

	public void setAd_img(String ad_img) {
		this.ad_img = ad_img;
	}

	public String getUrl_type() {
		return url_type;
	}

	public void setUrl_type(String url_type) {
		this.url_type = url_type;
	}

	public HomeFocusUrlBean getUrl() {
		return url;
	}

	public void setUrl(HomeFocusUrlBean url) {
		this.url = url;
	}

	/**
	 * 轮播图的跳转目标
	 */
	public static class HomeFocusUrlBean implements Serializable {
		/**
		 * Used when url_type is "2"; http is ignored for that slide.
		 */
		private String android;	// 站内页面名
		private String http;	// 网页地址
		private String is_from;
		private String obj_id;
		private String type;

		public String getAndroid() {
			return android;
		}

		public void setAndroid(String android) {
			this.android = android;
		}

		public String getHttp() {
			return http;
		}

		public void setHttp(String http) {
			this.http = http;
		}

		public String getIs_from() {
			return is_from;
		}

		public void setIs_from(String is_from) {
			this.is_from = is_from;
		}

		public String getObj_id() {
			return obj_id;
		}

		public void setObj_id(String obj_id) {
			this.obj_id = obj_id;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}
