/*
 * Carries the values a client needs to start a payment. For Alipay, sign holds the whole signed
 * order string, alongside partner, seller, trade number and total. For WeChat Pay, the nested
 * WeixinPayBean supplies the values of a PayReq: app id, merchant id, prepay id, nonce, timestamp,
 * package and signature. Both classes only hold strings and check nothing, so each value must
 * reach the payment SDK exactly as received, because changing one character invalidates the
 * signature.
 */
package com.norvidor.bean.orders;

import java.io.Serializable;

/**
 * 支付参数。支付宝时 sign 是完整的订单串，微信时用 weixin。
 */
public class OrderPayBean implements Serializable {
	private String partner;
	private String seller;
	private String out_trade_no;
	private String total_fee;
	private String sign;
	private WeixinPayBean weixin;

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getSeller() {
		return seller;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public WeixinPayBean getWeixin() {
		return weixin;
	}

	public void setWeixin(WeixinPayBean weixin) {
		this.weixin = weixin;
	}

	/**
	 * 微信支付 PayReq 的参数
	 */
	public static class WeixinPayBean implements Serializable {
		private String appid;
		private String mch_id;	// 商户号
		private String prepay_id;
		/**
		 * The nonce and the timestamp are covered by the WeChat signature, so both must come from
		 * the same response as sign.
		 */
		private String nonce_str;
		private String timestamp;
		/**
		 * Holds the package parameter; the field cannot be named package because that is a Java
		 * keyword.
		 */
		private String pkg;	// package
		/**
		 * Separate from the outer sign: this one signs the WeChat request, and the outer one is
		 * the Alipay order string.
		 */
		private String sign;

		public String getAppid() {
			return appid;
		}

		public void setAppid(String appid) {
			this.appid = appid;
		}

		public String getMch_id() {
			return mch_id;
		}

		public void setMch_id(String mch_id) {
			this.mch_id = mch_id;
		}

		public String getPrepay_id() {
			return prepay_id;
		}

		public void setPrepay_id(String prepay_id) {
			this.prepay_id = prepay_id;
		}

		public String getNonce_str() {
			return nonce_str;
		}

		public void setNonce_str(String nonce_str) {
			this.nonce_str = nonce_str;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}

		public String getPkg() {
			return pkg;
		}

		public void setPkg(String pkg) {
			this.pkg = pkg;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}
	}
}
