/*
 * Holds a list of collection entries, each carrying product data as strings and two view flags.
 * Entries count as equal by fav_id alone, with null matching null in equals. hashCode reads fav_id
 * directly, so every entry needs a non-null fav_id before it is hashed. The outer class does not
 * implement Serializable.
 */
package com.norvidor.bean.product;

import java.util.List;

public class MyCollectionBean {
	// data fav
	List<MyCollectionListBean> fav;

	

	public List<MyCollectionListBean> getFav() {
		return fav;
	}

	public void setFav(List<MyCollectionListBean> fav) {
		this.fav = fav;
	}

	/**
	 * Inner class, so every entry holds a reference to the MyCollectionBean that created it.
	 */
	public class MyCollectionListBean {
		private String fav_id;// 收藏id
		private String create_time;// 收藏时间
		private String prod_id;// 产品id
		private String prod_name; // 产品名称
		private String prod_thumb; // 产品缩略图
		private String genuine_cnt; // 正品数量
		private String fake_cnt; // 假货数量
		private String doubt_cnt; // 存疑数量
		private boolean isGone; // 默认隐藏验货图标
		private boolean isCollection; // 是否显示点评图标
		private String is_offical;
		private String user_level;
		private String is_from;

		public String getMemo_type() {
			return memo_type;
		}

		public void setMemo_type(String memo_type) {
			this.memo_type = memo_type;
		}

		private String memo_type;
		private String user_name;

		private String is_verify;

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getIs_verify() {
			return is_verify;
		}

		public void setIs_verify(String is_verify) {
			this.is_verify = is_verify;
		}

		public String getIs_offical() {
			return is_offical;
		}

		public void setIs_offical(String is_offical) {
			this.is_offical = is_offical;
		}

		public String getUser_level() {
			return user_level;
		}

		public void setUser_level(String user_level) {
			this.user_level = user_level;
		}

		public String getIs_from() {
			return is_from;
		}

		public void setIs_from(String is_from) {
			this.is_from = is_from;
		}


		/**
		 * Sets only fav_id and isGone; isCollection stays false and all strings stay null.
		 */
		public MyCollectionListBean(String fav_id, boolean isGone) {
			super();
			this.fav_id = fav_id;
			this.isGone = isGone;
		}

		public MyCollectionListBean() {
			super();
		}

		public boolean isGone() {
			return isGone;
		}

		public void setGone(boolean isGone) {
			this.isGone = isGone;
		}

		public boolean isCollection() {
			return isCollection;
		}

		public void setCollection(boolean isCollection) {
			this.isCollection = isCollection;
		}

		public String getGenuine_cnt() {
			return genuine_cnt;
		}

		public void setGenuine_cnt(String genuine_cnt) {
			this.genuine_cnt = genuine_cnt;
		}

		public String getFake_cnt() {
			return fake_cnt;
		}

		public void setFake_cnt(String fake_cnt) {
			this.fake_cnt = fake_cnt;
		}

		public String getDoubt_cnt() {
			return doubt_cnt;
		}

		public void setDoubt_cnt(String doubt_cnt) {
			this.doubt_cnt = doubt_cnt;
		}

		public String getFav_id() {
			return fav_id;
		}

		public void setFav_id(String fav_id) {
			this.fav_id = fav_id;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public String getProd_id() {
			return prod_id;
		}

		public void setProd_id(String prod_id) {
			this.prod_id = prod_id;
		}

		public String getProd_name() {
			return prod_name;
		}

		public void setProd_name(String prod_name) {
			this.prod_name = prod_name;
		}

		public String getProd_thumb() {
			return prod_thumb;
		}

		public void setProd_thumb(String prod_thumb) {
			this.prod_thumb = prod_thumb;
		}

		/**
		 * Compares only fav_id and treats null as a value: two entries whose fav_id is null are
		 * equal. A null argument fails instanceof and returns false.
		 */
		@Override
		public boolean equals(Object o) {
			if (!(o instanceof MyCollectionListBean)) {
				return false;
			}
			MyCollectionListBean bean = (MyCollectionListBean) o;
			return this.fav_id == null ? bean.fav_id == null : this.fav_id.equals(bean.fav_id);
		}

		/**
		 * Calls hashCode on fav_id with no null check, so an entry with null fav_id throws
		 * NullPointerException when it is put in a HashSet or used as a HashMap key, even though
		 * equals accepts that case.
		 */
		@Override
		public int hashCode() {
			return this.fav_id.hashCode();
		}
	}
}
