/*
 * One expert's appraisal of an order: who appraised it, the service and fee, the verdict, whether
 * the owner has opened it and what opening it costs in points, two display flags, and a nested
 * detail. The detail holds a voice recording path with its play time, a text memo and its type,
 * the estimated value and age, an extra note with an extra-appraisal flag and points, and two
 * booleans for local playback. Both classes are Serializable, and because the playback booleans
 * are not transient, they are written out with the rest.
 */
package com.norvidor.bean.orders;

import java.io.Serializable;

/**
 * 一位专家的鉴定结果。
 */
public class OrderVerifyResultBean implements Serializable {
	private String order_id;
	private String expert_id;
	private String user_name;
	private String user_thumb;
	private String service_id;
	private String money;
	private String verify_result;
	/**
	 * Read together with view_points: while this is "0", opening the result costs that many
	 * points, so "20" means 20 points.
	 */
	private String is_viewed;	// 0 未查看 1 已查看
	private String view_points;	// 查看要付的积分
	/**
	 * Text flags that match by name the valuation and age fields in the detail; those fields can
	 * carry values even when a flag is off.
	 */
	private String is_display_value;
	private String is_display_age;
	private VerifyDetailBean verify_detail;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getExpert_id() {
		return expert_id;
	}

	public void setExpert_id(String expert_id) {
		this.expert_id = expert_id;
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

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getVerify_result() {
		return verify_result;
	}

	public void setVerify_result(String verify_result) {
		this.verify_result = verify_result;
	}

	public String getIs_viewed() {
		return is_viewed;
	}

	public void setIs_viewed(String is_viewed) {
		this.is_viewed = is_viewed;
	}

	public String getView_points() {
		return view_points;
	}

	public void setView_points(String view_points) {
		this.view_points = view_points;
	}

	public String getIs_display_value() {
		return is_display_value;
	}

	public void setIs_display_value(String is_display_value) {
		this.is_display_value = is_display_value;
	}

	public String getIs_display_age() {
		return is_display_age;
	}

	public void setIs_display_age(String is_display_age) {
		this.is_display_age = is_display_age;
	}

	public VerifyDetailBean getVerify_detail() {
		return verify_detail;
	}

	public void setVerify_detail(VerifyDetailBean verify_detail) {
		this.verify_detail = verify_detail;
	}

	/**
	 * 鉴定详情。play、complete 是本地的播放状态
	 */
	public static class VerifyDetailBean implements Serializable {
		/**
		 * The recording whose playback the play and complete flags describe.
		 */
		private String url;	// 语音路径
		private String memo_type;
		private String memo;
		/**
		 * The length of the recording as text; parse it before using it, for example as a progress
		 * maximum.
		 */
		private String playtime;
		private String valuation;	// 估价
		private String age;	// 年代
		private String extra_memo;
		private String is_extra_verify;
		/**
		 * A string, not an int, and separate from view_points on the outer bean.
		 */
		private String points;
		/**
		 * True while this recording plays. It lives only on the client, but Java serialization
		 * still writes it.
		 */
		private boolean play;
		/**
		 * Together with play, it can describe idle, playing and finished; nothing here stops both
		 * flags from being true at once.
		 */
		private boolean complete;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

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

		public String getPlaytime() {
			return playtime;
		}

		public void setPlaytime(String playtime) {
			this.playtime = playtime;
		}

		public String getValuation() {
			return valuation;
		}

		public void setValuation(String valuation) {
			this.valuation = valuation;
		}

		public String getAge() {
			return age;
		}

		public void setAge(String age) {
			this.age = age;
		}

		public String getExtra_memo() {
			return extra_memo;
		}

		public void setExtra_memo(String extra_memo) {
			this.extra_memo = extra_memo;
		}

		public String getIs_extra_verify() {
			return is_extra_verify;
		}

		public void setIs_extra_verify(String is_extra_verify) {
			this.is_extra_verify = is_extra_verify;
		}

		public String getPoints() {
			return points;
		}

		public void setPoints(String points) {
			this.points = points;
		}

		public boolean isPlay() {
			return play;
		}

		public void setPlay(boolean play) {
			this.play = play;
		}

		public boolean isComplete() {
			return complete;
		}

		public void setComplete(boolean complete) {
			this.complete = complete;
		}
	}
}
