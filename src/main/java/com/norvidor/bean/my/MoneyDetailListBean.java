/*
 * Wraps the fund history as a list with one MoneyDetailItenBean per movement. Each item holds an
 * action name and type, a creation time in seconds, an amount and a frozen amount in fen, and a
 * memo. The nested class is Serializable as well as the outer one.
 */
package com.norvidor.bean.my;

import java.io.Serializable;
import java.util.List;

/**
 * 资金明细（getfundhis）。
 */
public class MoneyDetailListBean implements Serializable {
	private List<MoneyDetailItenBean> fundhis;

	public List<MoneyDetailItenBean> getFundhis() {
		return fundhis;
	}

	public void setFundhis(List<MoneyDetailItenBean> fundhis) {
		this.fundhis = fundhis;
	}

	/**
	 * 一条资金明细
	 */
	public static class MoneyDetailItenBean implements Serializable {
		private String action_name;
		private String action_type;	// 2 冻结
		/**
		 * Seconds, not milliseconds: multiply by 1000 before passing the value to java.util.Date,
		 * so "1500000000" becomes 1500000000000L.
		 */
		private String create_time;	// 秒
		/**
		 * Both amounts use this unit: money "1250" is 12.50 yuan.
		 */
		private String money;	// 分
		private String freeze_money;	// 分
		private String memo;

		public String getAction_name() {
			return action_name;
		}

		public void setAction_name(String action_name) {
			this.action_name = action_name;
		}

		public String getAction_type() {
			return action_type;
		}

		public void setAction_type(String action_type) {
			this.action_type = action_type;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public String getFreeze_money() {
			return freeze_money;
		}

		public void setFreeze_money(String freeze_money) {
			this.freeze_money = freeze_money;
		}

		public String getMemo() {
			return memo;
		}

		public void setMemo(String memo) {
			this.memo = memo;
		}
	}
}
