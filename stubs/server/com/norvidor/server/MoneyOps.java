// Replacement of the app's server: payments (Alipay / WeChat answer unpaid until a test marks them paid,
// wallet payments go through at once), wallet, withdraw accounts, fund history, coupons and points.
package com.norvidor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import static com.norvidor.server.Store.filter;
import static com.norvidor.server.Store.find;
import static com.norvidor.server.Store.newest;
import static com.norvidor.server.Store.num;
import static com.norvidor.server.Store.o;

final class MoneyOps {
	private MoneyOps() { }

	/** Unused, unexpired coupons of a user whose limit the amount (fen) reaches; amount < 0 = any. */
	static List<JSONObject> validCoupons(Store st, String uid, long amount) {
		long now = Store.now();
		return filter(st.coupons, c -> uid.equals(c.getString("user_id")) && "0".equals(c.getString("used")) && num(c.get("start_time")) <= now
				&& num(c.get("end_time")) >= now && (amount < 0 || num(c.get("limit_money")) <= amount));
	}

	static JSONObject couponBean(JSONObject c, boolean available) {
		JSONObject b = (JSONObject) c.clone();
		b.remove("user_id");
		b.remove("used");
		b.put("is_available", available ? "1" : "0");
		return b;
	}

	/** Starts a payment: wallet ("1", pay password) at once; Alipay ("10") / WeChat ("20") give the SDK's order and stay unpaid. */
	static JSONObject pay(Store st, Req r, JSONObject u, String kind, String objId, long money, String subject) throws AppServer.Fail {
		String method = r.s("paymethod");
		if (money <= 0) {
			JSONObject p = st.newPay(u, kind, objId, 0, "0");
			st.markPaid(p.getString("out_trade_no"));
			r.message = "支付成功";
			return o("out_trade_no", p.getString("out_trade_no"), "total_fee", "0");
		}
		if ("1".equals(method)) {
			if ("recharge".equals(kind)) throw new AppServer.Fail("请选择支付方式");
			if (u.getString("paypasswd").isEmpty()) throw new AppServer.Fail("请先设置支付密码");
			if (!u.getString("paypasswd").equalsIgnoreCase(r.s("paypasswd"))) throw new AppServer.Fail("支付密码错误");
			if (st.available(u) < money) throw new AppServer.Fail("余额不足");
			JSONObject p = st.newPay(u, kind, objId, money, "1");
			st.payFromWallet(u, p);
			r.message = "支付成功";
			return o("out_trade_no", p.getString("out_trade_no"), "total_fee", String.valueOf(money));
		}
		if (!"10".equals(method) && !"20".equals(method)) throw new AppServer.Fail("请选择支付方式");
		JSONObject p = st.newPay(u, kind, objId, money, method);
		String no = p.getString("out_trade_no"), fee = String.format("%.2f", money / 100.0);
		JSONObject cfg = st.seed.getJSONObject("pay");
		JSONObject bean = o("out_trade_no", no, "total_fee", fee, "partner", cfg.getString("partner"), "seller", cfg.getString("seller"));
		if ("10".equals(method)) {
			// Alipay's mobile payment expects the order string to end in an RSA signature computed
			// over the fields before it. Here sign is the fixed text "unsigned", so Alipay would
			// not accept this string as a payment order.
			bean.put("sign", "partner=\"" + cfg.getString("partner") + "\"&seller_id=\"" + cfg.getString("seller") + "\"&out_trade_no=\"" + no + "\"&subject=\"" + subject
					+ "\"&body=\"" + subject + "\"&total_fee=\"" + fee + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&sign_type=\"RSA\"&sign=\"unsigned\"");
		} else {
			String nonce = Long.toHexString(st.rnd.nextLong() & Long.MAX_VALUE);
			// With WeChat Pay, prepay_id comes from WeChat's unified order call, and sign is
			// computed over these fields with the merchant key. Here prepay_id is only "wx" plus
			// the trade number, and sign is the fixed text "unsigned".
			bean.put("weixin", o("appid", cfg.getString("wx_appid"), "mch_id", cfg.getString("wx_mch_id"), "prepay_id", "wx" + no, "nonce_str", nonce,
					"timestamp", Store.nowS(), "pkg", "Sign=WXPay", "sign", "unsigned"));
		}
		r.message = "请完成支付";
		return bean;
	}

	static JSONObject accountsOf(Store st, JSONObject u) {
		JSONArray a = new JSONArray();
		for (JSONObject x : filter(st.accounts, x -> u.getString("user_id").equals(x.getString("user_id"))))
			a.add(o("account_id", x.getString("account_id"), "account_name", x.getString("account_name"), "account_no", x.getString("account_no"), "paymethod_id", x.getString("paymethod_id")));
		return o("fund", o("available_money", String.valueOf(st.available(u)), "is_fundaccount", a.isEmpty() ? "0" : "1"), "fundaccount", a);
	}

	static void register(Map<String, AppServer.Op> ops, Store st) {
		ops.put("getmoney", r -> {
			JSONObject u = st.auth(r);
			return o("money", u.getString("money"), "recharge_money", u.getString("recharge_money"), "reward_money", u.getString("reward_money"),
					"freeze_money", u.getString("freeze_money"), "available_money", String.valueOf(st.available(u)),
					"is_fundaccount", find(st.accounts, "user_id", u.getString("user_id")) == null ? "0" : "1", "pay_passwd", u.getString("paypasswd").isEmpty() ? "0" : "1");
		});

		ops.put("getfundaccount", r -> accountsOf(st, st.auth(r)));
		ops.put("getwithdraw", r -> accountsOf(st, st.auth(r)));

		ops.put("setfundaccount", r -> {
			JSONObject u = st.auth(r);
			String type = r.s("type"), uid = u.getString("user_id");
			JSONObject acc = find(filter(st.accounts, x -> uid.equals(x.getString("user_id"))), "account_id", r.s("account_id"));
			if ("del".equals(type)) {
				if (acc == null) throw new AppServer.Fail("账户不存在");
				st.accounts.remove(acc);
				r.message = "删除成功";
				return null;
			}
			if (!"add".equals(type) && !"update".equals(type)) throw new AppServer.Fail("操作类型错误");
			if ("update".equals(type) && acc == null) throw new AppServer.Fail("账户不存在");
			String method = r.s("paymethod");
			if (!"10".equals(method) && !"20".equals(method)) throw new AppServer.Fail("请选择账户类型");
			String no = r.need("account_no", "请输入账号"), name = r.need("account_name", "请输入姓名");
			st.checkSms(u.getString("cellphone"), "fundaccount", r.need("checkcode", "请输入验证码"));
			if (acc == null) st.accounts.add(acc = o("account_id", st.id(), "user_id", uid));
			acc.putAll(o("account_no", no, "account_name", name, "paymethod_id", method));
			r.message = "保存成功";
			return null;
		});

		ops.put("getfundhis", r -> {
			String uid = st.auth(r).getString("user_id");
			return o("fundhis", Store.page(filter(newest(st.fundhis), f -> uid.equals(f.getString("user_id"))), r, 20));
		});

		ops.put("recharge", r -> {
			JSONObject u = st.auth(r);
			long money = Store.fen(r.s("money"));
			if (money <= 0) throw new AppServer.Fail("请输入正确的充值金额");
			return pay(st, r, u, "recharge", u.getString("user_id"), money, "钱包充值");
		});

		ops.put("withdraw", r -> {
			JSONObject u = st.auth(r);
			long money = Store.fen(r.s("money"));
			if (money <= 0) throw new AppServer.Fail("请输入正确的提现金额");
			JSONObject acc = find(filter(st.accounts, x -> u.getString("user_id").equals(x.getString("user_id"))), "account_id", r.s("account"));
			if (acc == null) throw new AppServer.Fail("请选择提现账户");
			if (u.getString("paypasswd").isEmpty()) throw new AppServer.Fail("请先设置支付密码");
			if (!u.getString("paypasswd").equalsIgnoreCase(r.s("paypasswd"))) throw new AppServer.Fail("支付密码错误");
			if (st.available(u) < money) throw new AppServer.Fail("可提现金额不足");
			Store.inc(u, "freeze_money", money);
			st.fund(u, "2", "提现", -money, money, "提现到" + ("10".equals(acc.getString("paymethod_id")) ? "支付宝" : "微信") + " " + acc.getString("account_no"));
			r.message = "提现申请已提交";
			return o("out_trade_no", "W" + st.id(), "total_fee", String.format("%.2f", money / 100.0));
		});

		ops.put("getmycoupon", r -> {
			JSONObject u = st.auth(r);
			String uid = u.getString("user_id");
			long money = r.has("money") ? Store.fen(r.s("money")) : -1;
			List<JSONObject> valid = validCoupons(st, uid, money > 0 ? money : -1);
			List<JSONObject> list = "1".equals(r.s("type")) ? valid : filter(st.coupons, c -> uid.equals(c.getString("user_id")) && !validCoupons(st, uid, -1).contains(c));
			JSONArray out = new JSONArray();
			List<JSONObject> pg = Store.page(newest(list), r, 10);
			for (JSONObject c : pg) out.add(couponBean(c, valid.contains(c)));
			return o("is_fin", r.page() * 10 >= list.size() ? "1" : "0", "coupon", out);
		});

		ops.put("addcouponbycode", r -> {
			JSONObject u = st.auth(r);
			String code = r.need("coupon_code", "请输入优惠码").toUpperCase();
			JSONObject def = find(st.list("coupon_codes"), "coupon_code", code);
			if (def == null) throw new AppServer.Fail("优惠码不存在");
			if (find(filter(st.coupons, c -> u.getString("user_id").equals(c.getString("user_id"))), "coupon_code", code) != null) throw new AppServer.Fail("您已兑换过该优惠码");
			long now = Store.now();
			JSONObject c = o("coupon_id", st.id(), "user_id", u.getString("user_id"), "coupon_code", code, "money", def.getString("money"),
					"limit_money", def.getString("limit_money"), "gift_type", "代金券", "gift_item_name", def.getString("gift_item_name"), "use_memo", def.getString("use_memo"),
					"start_time", String.valueOf(now), "end_time", String.valueOf(now + num(def.get("days")) * 86400), "used", "0");
			st.coupons.add(c);
			r.message = "兑换成功";
			JSONArray a = new JSONArray();
			a.add(couponBean(c, true));
			return o("coupon", a);
		});

		ops.put("getpointslist", r -> {
			JSONObject u = st.auth(r);
			return o("points", u.getString("points"), "pointshis", Store.page(filter(newest(st.pointsLog), p -> u.getString("user_id").equals(p.getString("user_id"))), r, 20));
		});
	}
}
