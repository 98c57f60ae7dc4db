// Replacement of the app's server: appraisal orders (create, pay, list, detail, delete, publish,
// re-order), paying to view a verdict, and the expert's verdict (a test hook: no expert screen sends it).
package com.norvidor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.norvidor.server.Store.filter;
import static com.norvidor.server.Store.find;
import static com.norvidor.server.Store.newest;
import static com.norvidor.server.Store.num;
import static com.norvidor.server.Store.o;

final class OrderOps {
	private OrderOps() { }

	static final long UNPAID_TTL = 24 * 3600;
	static final String[] SERVICE = {"", "极速鉴定", "在线鉴定", "好友代鉴", "专家上门"};

	static String statusName(String s) {
		switch (s) {
			case "1": return "待支付";
			case "10": return "待鉴定";
			case "20": return "鉴定中";
			case "100": return "已完成";
			case "90": return "已退回";
			default: return "已取消";
		}
	}

	static JSONObject own(Store st, Req r) throws AppServer.Fail {
		JSONObject u = st.auth(r);
		JSONObject ord = find(st.orders, "order_id", r.s("id"));
		if (ord == null || "1".equals(ord.getString("deleted")) || !u.getString("user_id").equals(ord.getString("user_id")) && !u.getString("user_id").equals(ord.getString("expert_id")))
			throw new AppServer.Fail("订单不存在");
		return ord;
	}

	static JSONObject newOrder(Store st, JSONObject u, String service, JSONObject expert, JSONObject prod, long price, long amount, String memo) {
		String now = Store.nowS();
		JSONObject ord = o("order_id", st.id(), "order_code", "JB" + now + st.rnd.nextInt(10000), "user_id", u.getString("user_id"), "service_id", service,
				"expert_id", expert == null ? "0" : expert.getString("user_id"), "prod_id", prod == null ? "" : prod.getString("prod_id"), "memo", memo, "memo_type", "1",
				"industry_id", prod == null ? "0" : prod.getString("cateid"), "amount", String.valueOf(amount), "origin_money", String.valueOf(price), "money", String.valueOf(price),
				"pay_money", "0", "coupon_id", "0", "coupon_money", "0", "status_id", "1", "order_time", now, "pay_time", "0", "confirm_time", "0", "fin_time", "0",
				"expired_time", String.valueOf(Store.now() + UNPAID_TTL), "is_remark", "0", "viewers", new JSONArray(), "deleted", "0");
		if (prod != null) prod.put("order_id", ord.getString("order_id"));
		st.orders.add(ord);
		return ord;
	}

	static JSONObject expertFor(Store st, String expertId, String service) throws AppServer.Fail {
		JSONObject ex = st.users.get(expertId);
		if (ex == null || !"2".equals(ex.getString("user_type"))) throw new AppServer.Fail("请选择鉴定专家");
		JSONObject svc = HomeOps.service(ex, service);
		if (svc == null || !"1".equals(svc.getString("status")) || !"1".equals(ex.getString("is_order"))) throw new AppServer.Fail("该专家暂不接单");
		return ex;
	}

	/** Price of service 3 / 4: the expert's unit price times the amount, less the seed's rebate for that amount (bounds inclusive, as the order forms read them). */
	static long servicePrice(Store st, JSONObject ex, String service, long amount) {
		long unit = num(HomeOps.service(ex, service).get("price"));
		long rebate = 100;
		JSONObject tbl = st.seed.getJSONObject("serviceprice").getJSONObject(service);
		for (JSONObject rb : ProductOps.asList(tbl.getJSONArray("rebatelist")))
			if (amount >= num(rb.get("minamount")) && amount <= num(rb.get("maxamount"))) rebate = num(rb.get("rebate"));
		return unit * amount * rebate / 100;
	}

	/** A payment of an order went through. */
	static void paid(Store st, JSONObject ord, JSONObject pay) {
		ord.put("status_id", "10");
		ord.put("pay_time", Store.nowS());
		ord.put("pay_money", pay.getString("money"));
		JSONObject c = find(st.coupons, "coupon_id", ord.getString("coupon_id"));
		if (c != null) c.put("used", "1");
		st.notice(ord.getString("user_id"), "3", "1", ord.getString("order_id"), "1", "订单" + ord.getString("order_code") + "已支付,等待专家鉴定");
	}

	/** The expert's verdict completes a paid order. */
	static boolean appraise(Store st, String orderId, String result, String memo, String valuation, String audio, int seconds) {
		JSONObject ord = find(st.orders, "order_id", orderId);
		if (ord == null || !Arrays.asList("10", "20").contains(ord.getString("status_id"))) return false;
		ord.put("verify", o("verify_result", result, "url", audio, "memo_type", audio.isEmpty() ? "1" : "2", "memo", memo, "playtime", String.valueOf(seconds), "valuation", valuation, "age", "",
				"extra_memo", "", "is_extra_verify", "0"));
		if ("0".equals(ord.getString("expert_id"))) { // a rapid order is appraised by an expert of its category, else by the first expert
			JSONObject by = null;
			for (JSONObject ex : new java.util.TreeMap<>(st.users).values())
				if ("2".equals(ex.getString("user_type")) && (by == null || !by.getString("industry_id").equals(ord.getString("industry_id")) && ex.getString("industry_id").equals(ord.getString("industry_id")))) by = ex;
			if (by != null) ord.put("expert_id", by.getString("user_id"));
		}
		ord.put("status_id", "100");
		ord.put("fin_time", Store.nowS());
		JSONObject p = find(st.prods, "prod_id", ord.getString("prod_id"));
		if (p != null) p.put("valuation", valuation);
		st.notice(ord.getString("user_id"), "3", "3", orderId, "1", "订单" + ord.getString("order_code") + "鉴定完成");
		return true;
	}

	static JSONObject row(Store st, JSONObject ord) {
		JSONObject u = st.users.get(ord.getString("user_id"));
		JSONObject p = find(st.prods, "prod_id", ord.getString("prod_id"));
		JSONObject v = ord.getJSONObject("verify");
		String s = ord.getString("status_id");
		JSONObject ex = st.users.get(ord.getString("expert_id"));
		return o("order_id", ord.getString("order_id"), "order_code", ord.getString("order_code"), "user_id", u.getString("user_id"), "service_id", ord.getString("service_id"),
				"service_name", SERVICE[Integer.parseInt(ord.getString("service_id"))], "verify_result", v == null ? "" : v.getString("verify_result"),
				"order_time", ord.getString("order_time"), "confirm_time", ord.getString("confirm_time"), "fin_time", ord.getString("fin_time"),
				"expired_time", ord.getString("expired_time"), "pay_time", ord.getString("pay_time"), "prod_thumb", p == null ? "" : ProductOps.thumbOf(p),
				"money", ord.getString("money"), "origin_money", ord.getString("origin_money"), "pay_money", ord.getString("pay_money"), "order_status_id", s,
				"expert_id", ord.getString("expert_id"), "user_name", ex == null ? st.nick(u) : ex.getString("user_name"), "order_status", statusName(s),
				"cellphone", u.getString("cellphone"), "prod_id", ord.getString("prod_id"), "memo_type", ord.getString("memo_type"), "memo", ord.getString("memo"),
				"industry_id", ord.getString("industry_id"), "privacy_set", p == null ? "0" : p.getString("privacy_set"),
				"status_memo", "10".equals(s) ? "专家将尽快完成鉴定" : "1".equals(s) ? "请在24小时内完成支付" : "", "is_remark", ord.getString("is_remark"),
				"coupon_money", ord.getString("coupon_money"), "amount", ord.getString("amount"));
	}

	static void register(Map<String, AppServer.Op> ops, Store st) {
		ops.put("addorder", r -> {
			JSONObject u = st.auth(r);
			String service = r.s("ordertype");
			JSONObject ord;
			if ("3".equals(service) || "4".equals(service)) {
				JSONObject ex = expertFor(st, r.s("expertid"), service);
				long amount = num(r.s("amount"));
				if (amount <= 0) throw new AppServer.Fail("3".equals(service) ? "请输入鉴宝数量" : "请输入服务天数");
				ord = newOrder(st, u, service, ex, null, servicePrice(st, ex, service, amount), amount, r.s("memo"));
			} else if ("1".equals(service) || "2".equals(service)) {
				if (r.files.isEmpty()) throw new AppServer.Fail("请上传藏品照片");
				JSONObject ex = "2".equals(service) ? expertFor(st, r.s("expertid"), service) : null;
				long price;
				if (ex != null) price = num(HomeOps.service(ex, "2").get("price"));
				else {
					List<Object> fp = st.arr("fastprice");
					long sent = Store.fen(r.s("price"));
					price = num(fp.get(0));
					for (Object f : fp) if (num(f) == sent || num(f) == num(r.s("price"))) price = num(f);
				}
				JSONObject prod = ProductOps.newProd(st, r, u, "1");
				prod.put("privacy_set", "0");
				ord = newOrder(st, u, service, ex, prod, price, 1, r.s("memo"));
			} else throw new AppServer.Fail("请选择鉴定服务");
			r.message = "下单成功";
			return o("order_id", ord.getString("order_id"), "money", ord.getString("money"));
		});

		ops.put("orderpaymethodselect", r -> {
			JSONObject ord = own(st, r);
			if (!"1".equals(ord.getString("status_id"))) throw new AppServer.Fail("订单已支付或已取消");
			JSONObject u = r.user;
			JSONObject best = null;
			for (JSONObject c : MoneyOps.validCoupons(st, u.getString("user_id"), num(ord.get("origin_money"))))
				if (best == null || num(c.get("money")) > num(best.get("money"))) best = c;
			return o("order_id", ord.getString("order_id"), "money", ord.getString("origin_money"), "availablemoney", String.valueOf(st.available(u)),
					"coupon_id", best == null ? "0" : best.getString("coupon_id"), "coupon_money", best == null ? "0" : best.getString("money"),
					"pay_passwd", u.getString("paypasswd").isEmpty() ? "0" : "1", "public_account", st.seed.getJSONObject("public_account"));
		});

		ops.put("orderpay", r -> {
			JSONObject ord = own(st, r);
			JSONObject u = r.user;
			if (!"1".equals(ord.getString("status_id"))) throw new AppServer.Fail("订单已支付或已取消");
			if (num(ord.get("expired_time")) < Store.now()) throw new AppServer.Fail("订单已过期");
			long money = num(ord.get("origin_money")), cm = 0;
			String cid = r.s("coupon_id");
			if (!cid.isEmpty() && !"0".equals(cid)) {
				JSONObject c = find(MoneyOps.validCoupons(st, u.getString("user_id"), money), "coupon_id", cid);
				if (c == null) throw new AppServer.Fail("优惠券不可用");
				cm = Math.min(money, num(c.get("money")));
			}
			JSONObject before = (JSONObject) ord.clone();
			ord.put("coupon_id", cid.isEmpty() ? "0" : cid);
			ord.put("coupon_money", String.valueOf(cm));
			ord.put("money", String.valueOf(money - cm));
			try {
				return MoneyOps.pay(st, r, u, "order", ord.getString("order_id"), money - cm, "鉴定订单" + ord.getString("order_code"));
			} catch (AppServer.Fail f) {
				ord.putAll(before);
				throw f;
			}
		});

		ops.put("orderlist", r -> {
			String uid = st.auth(r).getString("user_id"), tab = r.s("ordertype");
			List<String> states = "1".equals(tab) ? Arrays.asList("1") : "2".equals(tab) ? Arrays.asList("10", "20") : "3".equals(tab) ? Arrays.asList("100") : Arrays.asList("90");
			JSONArray out = new JSONArray();
			for (JSONObject ord : Store.page(filter(newest(st.orders), x -> (uid.equals(x.getString("user_id")) || uid.equals(x.getString("expert_id")))
					&& "0".equals(x.getString("deleted")) && states.contains(x.getString("status_id"))
					&& !("1".equals(x.getString("status_id")) && num(x.get("expired_time")) < Store.now())), r, 10)) out.add(row(st, ord));
			return o("cur_time", Store.nowS(), "order", out);
		});

		ops.put("orderdel", r -> {
			JSONObject ord = own(st, r);
			String s = ord.getString("status_id");
			if ("10".equals(s) || "20".equals(s)) throw new AppServer.Fail("订单鉴定中,不能删除");
			if ("1".equals(s)) ord.put("status_id", "0");
			ord.put("deleted", "1");
			r.message = "1".equals(s) ? "订单已取消" : "订单已删除";
			return null;
		});

		ops.put("orderprivacyset", r -> {
			JSONObject ord = own(st, r);
			JSONObject p = find(st.prods, "prod_id", ord.getString("prod_id"));
			if (p == null) throw new AppServer.Fail("该订单没有可公开的藏品");
			p.put("privacy_set", "1".equals(r.s("privacy")) ? "1" : "0");
			r.message = "1".equals(r.s("privacy")) ? "已公开到朋友圈" : "已取消公开";
			JSONArray a = new JSONArray();
			a.add(o("order_id", ord.getString("order_id")));
			return o("order", a);
		});

		ops.put("orderdetail", r -> {
			JSONObject ord = own(st, r);
			JSONObject u = st.users.get(ord.getString("user_id")), ex = st.users.get(ord.getString("expert_id"));
			JSONObject ui = st.userInfo(u);
			ui.putAll(o("expert_id", ord.getString("expert_id"), "expert_name", ex == null ? "" : ex.getString("user_name"), "expert_thumb", ex == null ? "" : ex.getString("thumb")));
			JSONObject p = find(st.prods, "prod_id", ord.getString("prod_id"));
			JSONObject detail = p == null ? o("memo", ord.getString("memo"), "pic", new JSONArray(), "prod_id", "", "prod_thumb", "", "is_from", "1")
					: ProductOps.detail(st, p, r.user).getJSONObject("proddetail");
			detail.put("appoint", o("appoint_address", "", "appoint_time", "", "memo", ord.getString("memo")));
			JSONArray vr = new JSONArray();
			if (ord.getJSONObject("verify") != null) vr.add(ProductOps.verdict(st, ord, r.user));
			JSONArray rem = new JSONArray();
			for (JSONObject m : filter(st.remarks, m -> "2".equals(m.getString("obj_type")) && ord.getString("order_id").equals(m.getString("order_id"))))
				rem.add(SocialOps.remarkBean(st, m, r.user));
			JSONObject share = st.seed.getJSONObject("share_coupon");
			return o("cur_time", Store.nowS(), "orderinfo", row(st, ord), "userinfo", ui, "verifyresult", vr, "orderdetail", detail, "is_remark", ord.getString("is_remark"),
					"remark_cnt", String.valueOf(rem.size()), "remark", rem, "is_bonus", "0", "bonus_cnt", "0", "share_coupon", share == null ? new JSONObject() : share,
					"share_title", share == null ? "" : share.getString("title"), "share_url", st.abs("/news/news_detail.php?prod=" + ord.getString("prod_id")));
		});

		ops.put("reorder", r -> {
			JSONObject u = st.auth(r);
			String service = r.s("service_id").isEmpty() ? "1" : r.s("service_id");
			JSONObject prod;
			if ("1".equals(r.s("is_from"))) {
				JSONObject old = own(st, r);
				prod = find(st.prods, "prod_id", old.getString("prod_id"));
			} else prod = ProductOps.prod(st, r.s("id"));
			if (prod == null || !u.getString("user_id").equals(prod.getString("user_id"))) throw new AppServer.Fail("只能为自己的藏品申请鉴定");
			JSONObject ex = "2".equals(service) ? expertFor(st, r.s("expertid"), "2") : null;
			long price = ex != null ? num(HomeOps.service(ex, "2").get("price")) : num(st.arr("fastprice").get(0));
			JSONObject ord = newOrder(st, u, service, ex, prod, price, 1, prod.getString("memo"));
			r.message = "下单成功";
			return o("order_id", ord.getString("order_id"), "money", ord.getString("money"));
		});

		ops.put("getorderverifyresultpaymethod", r -> {
			JSONObject u = st.auth(r);
			JSONObject ord = find(st.orders, "order_id", r.s("id"));
			if (ord == null || ord.getJSONObject("verify") == null) throw new AppServer.Fail("鉴定结果不存在");
			return o("order_id", ord.getString("order_id"), "money", st.seed.getString("view_price"), "availablemoney", String.valueOf(st.available(u)),
					"pay_passwd", u.getString("paypasswd").isEmpty() ? "0" : "1");
		});

		ops.put("payorderverifyresult", r -> {
			JSONObject u = st.auth(r);
			JSONObject ord = find(st.orders, "order_id", r.s("id"));
			if (ord == null || ord.getJSONObject("verify") == null) throw new AppServer.Fail("鉴定结果不存在");
			if (ord.getJSONArray("viewers").contains(u.getString("user_id")) || u.getString("user_id").equals(ord.getString("user_id"))) throw new AppServer.Fail("您已可以查看该鉴定结果");
			JSONObject paid = MoneyOps.pay(st, r, u, "view", ord.getString("order_id"), num(st.seed.get("view_price")), "查看鉴定结果");
			return "1".equals(r.s("paymethod")) ? ProductOps.verdict(st, ord, u) : paid;
		});
	}
}
