/*
 * Details of a collectible under an order: a text description, a list of pictures, a video with
 * its cover, and an expert-visit appointment. The video class extends VideoStandardBean, so it
 * carries whatever fields that class declares plus a cover image. The appointment class keeps the
 * address, time and note as plain strings.
 */
package com.norvidor.bean.orders;

import com.norvidor.bean.product.VideoStandardBean;
import com.norvidor.bean.user.ImageThumbBean;

import java.io.Serializable;
import java.util.List;

/**
 * 藏品的详细信息：描述、图片、视频和上门预约。
 */
public class OrderDetailsInfoBean implements Serializable {
	private String memo;	// 描述
	/**
	 * Each ImageThumbBean holds small, medium, large and thumbnail addresses for one picture, so
	 * one list entry is one picture, not one size.
	 */
	private List<ImageThumbBean> pic;
	private OrderDetailsMediaBean media;
	private OrderDetailsDeliveryInfoBean appoint;

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public List<ImageThumbBean> getPic() {
		return pic;
	}

	public void setPic(List<ImageThumbBean> pic) {
		this.pic = pic;
	}

	public OrderDetailsMediaBean getMedia() {
		return media;
	}

	public void setMedia(OrderDetailsMediaBean media) {
		this.media = media;
	}

	public OrderDetailsDeliveryInfoBean getAppoint() {
		return appoint;
	}

	public void setAppoint(OrderDetailsDeliveryInfoBean appoint) {
		this.appoint = appoint;
	}

	/**
	 * 视频：封面和各清晰度的地址
	 */
	public static class OrderDetailsMediaBean extends VideoStandardBean {
		private ImageThumbBean cover;

		public ImageThumbBean getCover() {
			return cover;
		}

		public void setCover(ImageThumbBean cover) {
			this.cover = cover;
		}
	}

	/**
	 * 专家上门的预约信息
	 */
	public static class OrderDetailsDeliveryInfoBean implements Serializable {
		private String appoint_address;
		/**
		 * Kept as the text that was received; this class imposes no format on it.
		 */
		private String appoint_time;
		private String memo;

		public String getAppoint_address() {
			return appoint_address;
		}

		public void setAppoint_address(String appoint_address) {
			this.appoint_address = appoint_address;
		}

		public String getAppoint_time() {
			return appoint_time;
		}

		public void setAppoint_time(String appoint_time) {
			this.appoint_time = appoint_time;
		}

		public String getMemo() {
			return memo;
		}

		public void setMemo(String memo) {
			this.memo = memo;
		}
	}
}
