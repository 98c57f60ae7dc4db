/*
 * Price data for the friend-delivery and expert-visit services: a unit price in fen, a discount
 * note, quantity tiers that each carry a rebate percentage, and an explanatory note that reuses
 * ShareCouponBean. To price n items, pick the tier whose minamount to maxamount range holds n and
 * apply its rebate to price times n.
 */
package com.norvidor.bean.orders;

import com.norvidor.bean.user.ShareCouponBean;

import java.io.Serializable;
import java.util.List;

/**
 * 朋友代送、专家上门的服务价格（getserviceprice）。
 */
public class FriendCarryBean implements Serializable {
	private String price;	// 每件的价格，分
	private String rebatememo;
	private List<RebatelistItemBean> rebatelist;
	private ShareCouponBean memo;	// 说明 {title, memo}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRebatememo() {
		return rebatememo;
	}

	public void setRebatememo(String rebatememo) {
		this.rebatememo = rebatememo;
	}

	public List<RebatelistItemBean> getRebatelist() {
		return rebatelist;
	}

	public void setRebatelist(List<RebatelistItemBean> rebatelist) {
		this.rebatelist = rebatelist;
	}

	public ShareCouponBean getMemo() {
		return memo;
	}

	public void setMemo(ShareCouponBean memo) {
		this.memo = memo;
	}

	/**
	 * 一档折扣：数量在 minamount 到 maxamount 之间时按 rebate 折扣
	 */
	public static class RebatelistItemBean implements Serializable {
		/**
		 * Both bounds are strings; parse them before comparing, because as text "10" sorts before
		 * "9".
		 */
		private String minamount;
		private String maxamount;
		/**
		 * Applied to the full price: with price "2000", 3 items and rebate "90", the total is 2000
		 * × 3 × 90 / 100 = 5400 fen, which is 54.00 yuan.
		 */
		private String rebate;	// 百分比，如 90

		public String getMinamount() {
			return minamount;
		}

		public void setMinamount(String minamount) {
			this.minamount = minamount;
		}

		public String getMaxamount() {
			return maxamount;
		}

		public void setMaxamount(String maxamount) {
			this.maxamount = maxamount;
		}

		public String getRebate() {
			return rebate;
		}

		public void setRebate(String rebate) {
			this.rebate = rebate;
		}
	}
}
