/*
 * Holds a list of comment items, each with string fields such as from_user_id, prod_id and
 * remark_status plus an optional nested memo object. The three classes nest as non-static inner
 * classes, so an item needs an enclosing CommentListBean instance and a memo needs an enclosing
 * item, and serializing either also serializes its enclosing object. Items compare and hash by
 * remark_id alone, so a list or set can find or drop an item by that key.
 */
package com.norvidor.bean.my;

import java.util.List;

public class CommentListBean implements java.io.Serializable {
	/**
	 * Stays null until setRemark is called; the getter returns the stored list itself, so changes
	 * made through it show up here.
	 */
	private List<CommentListItemBean> remark;

	public List<CommentListItemBean> getRemark() {
		return remark;
	}

	public void setRemark(List<CommentListItemBean> remark) {
		this.remark = remark;
	}

	public class CommentListItemBean implements java.io.Serializable {
		private String is_from;
		private String create_time;
		private String from_user_id;
		private String obj_type;
		private String prod_id;
		private String remark_id;

		/**
		 * Null when no memo is set, and never part of equals or hashCode.
		 */
		private CommentListItemRemarkMemoBean remark_memo;
		private String remark_status;
		private String remark_type;
		private String user_name;
		private String user_thumb;

		public String getIs_from() {
			return is_from;
		}

		public void setIs_from(String is_from) {
			this.is_from = is_from;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public String getFrom_user_id() {
			return from_user_id;
		}

		public void setFrom_user_id(String from_user_id) {
			this.from_user_id = from_user_id;
		}

		public String getObj_type() {
			return obj_type;
		}

		public void setObj_type(String obj_type) {
			this.obj_type = obj_type;
		}

		public String getProd_id() {
			return prod_id;
		}

		public void setProd_id(String prod_id) {
			this.prod_id = prod_id;
		}

		public String getRemark_id() {
			return remark_id;
		}

		public void setRemark_id(String remark_id) {
			this.remark_id = remark_id;
		}

		public CommentListItemRemarkMemoBean getRemark_memo() {
			return remark_memo;
		}

		public void setRemark_memo(CommentListItemRemarkMemoBean remark_memo) {
			this.remark_memo = remark_memo;
		}

		public String getRemark_status() {
			return remark_status;
		}

		public void setRemark_status(String remark_status) {
			this.remark_status = remark_status;
		}

		public String getRemark_type() {
			return remark_type;
		}

		public void setRemark_type(String remark_type) {
			this.remark_type = remark_type;
		}

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getUser_thumb() {
			return user_thumb;
		}

		public void setUser_thumb(String user_thumb) {
			this.user_thumb = user_thumb;
		}

		/**
		 * 根据remark_id字符串判断对象是否相等
		 */
		@Override
		public boolean equals(Object o) {
			// Two items are equal when their remark_id strings match, whatever the other fields
			// hold. remark_id must be non-null; null or another type gives false.
			if (!(o instanceof CommentListItemBean)) return false;
			CommentListItemBean o1 = (CommentListItemBean) o;
			// Only this item's remark_id is dereferenced; if the other item's remark_id is null
			// the result is simply false.
			return this.remark_id.equals(o1.remark_id);
		}

		@Override
		public int hashCode() {
			// Hashes the same key that equals compares, so equal items share a hash code; a null
			// remark_id throws NullPointerException here.
			return this.remark_id.hashCode();
		}

		/**
		 * Creating a memo needs an item instance, as in item.new CommentListItemRemarkMemoBean().
		 */
		public class CommentListItemRemarkMemoBean implements
				java.io.Serializable {
			private String memo;
			private String memo_type;
			private String remark_result;


			public String getMemo_type() {
				return memo_type;
			}

			public void setMemo_type(String memo_type) {
				this.memo_type = memo_type;
			}

			public String getMemo() {
				return memo;
			}

			public void setMemo(String memo) {
				this.memo = memo;
			}


			public String getRemark_result() {
				return remark_result;
			}

			public void setRemark_result(String remark_result) {
				this.remark_result = remark_result;
			}

		}
	}

}
