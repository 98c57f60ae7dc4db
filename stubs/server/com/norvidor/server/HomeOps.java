// Replacement of the app's server: home page, experts, "me" counters, app config, feedback, notices,
// news and votes.
package com.norvidor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.norvidor.server.Store.count;
import static com.norvidor.server.Store.filter;
import static com.norvidor.server.Store.find;
import static com.norvidor.server.Store.newest;
import static com.norvidor.server.Store.o;

final class HomeOps {
	private HomeOps() { }

	static JSONObject service(JSONObject expert, String serviceId) {
		JSONArray s = expert.getJSONArray("services");
		return s == null ? null : find(ProductOps.asList(s), "service_id", serviceId);
	}

	static List<JSONObject> experts(Store st) { return filter(new ArrayList<>(st.users.values()), u -> "2".equals(u.getString("user_type"))); }

	static int waiting(Store st, String expertId) { return count(st.orders, x -> expertId.equals(x.getString("expert_id")) && ("10".equals(x.getString("status_id")) || "20".equals(x.getString("status_id")))); }

	static int finished(Store st, String expertId) { return count(st.orders, x -> expertId.equals(x.getString("expert_id")) && "100".equals(x.getString("status_id"))); }

	/** HomeRecommendBean; service_price is that of the given service ("2" online appraisal by default). */
	static JSONObject expertBean(Store st, JSONObject u, String serviceId) {
		JSONObject svc = service(u, serviceId == null || serviceId.isEmpty() || "0".equals(serviceId) ? "2" : serviceId);
		String id = u.getString("user_id");
		return o("user_id", id, "user_name", u.getString("user_name"), "industry_name", u.getString("industry_name"), "user_thumb", u.getString("thumb"),
				"user_title", u.getString("user_title"), "is_order", u.getString("is_order"), "order_wait_cnt", String.valueOf(waiting(st, id)),
				"order_fin_cnt", String.valueOf(finished(st, id)), "service_price", svc == null ? "0" : svc.getString("price"), "is_recommend", u.getString("is_recommend"));
	}

	static JSONObject newsItem(Store st, JSONObject n) {
		JSONObject i = (JSONObject) n.clone();
		i.remove("media");
		i.remove("memo");
		String id = n.getString("news_id");
		i.put("comment_amount", String.valueOf(ProductOps.comments(st, "6", id).size()));
		i.put("like_cnt", String.valueOf(Store.num(n.get("like_cnt")) + count(st.remarks, m -> id.equals(m.getString("prod_id")) && "6".equals(m.getString("obj_type")) && "1".equals(m.getString("remark_type")) && "0".equals(m.getString("top_remark_id")))));
		return i;
	}

	/** ExpertRemarkBean rows: the evaluations users left on their orders with this expert. */
	static List<JSONObject> expertRemarks(Store st, String expertId) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject m : newest(st.remarks)) {
			if (!"2".equals(m.getString("obj_type")) || !expertId.equals(m.getString("to_user_id"))) continue;
			JSONObject fu = st.users.get(m.getString("from_user_id"));
			JSONObject p = find(st.prods, "prod_id", m.getString("prod_id"));
			out.add(o("from_user_id", fu.getString("user_id"), "user_name", st.nick(fu), "user_thumb", fu.getString("thumb"), "user_level", fu.getString("user_level"),
					"is_offical", fu.getString("is_offical"), "create_time", m.getString("create_time"), "memo", m.getString("memo"), "remark_memo", o("memo", m.getString("memo")),
					"remark_score", m.getString("score"), "privacy_set", p == null ? "0" : p.getString("privacy_set"), "prod_id", m.getString("prod_id"),
					"prod_thumb", p == null ? "" : ProductOps.thumbOf(p)));
		}
		return out;
	}

	static void register(Map<String, AppServer.Op> ops, Store st) {
		ops.put("appindex", r -> {
			JSONObject me = st.viewer(r);
			JSONArray ex = new JSONArray(), feed = new JSONArray(), news = new JSONArray();
			for (JSONObject u : experts(st)) if ("1".equals(u.getString("is_recommend")) && ex.size() < 6) ex.add(expertBean(st, u, "2"));
			for (JSONObject p : ProductOps.visibleProds(st, me)) if (feed.size() < 6) feed.add(ProductOps.detail(st, p, me));
			for (JSONObject n : newest(st.news)) if (news.size() < 5) news.add(newsItem(st, n));
			JSONObject vote = st.seed.getJSONObject("vote");
			return o("topic", st.arr("topics"), "focus", st.arr("focus"), "expert", ex, "isopenvote", vote == null ? "0" : vote.getString("isopen"), "feed", feed, "news", news);
		});

		ops.put("recommendexpert", r -> {
			if (r.has("serviceid")) return ops.get("searchexpert").run(r);
			JSONArray out = new JSONArray();
			for (JSONObject u : Store.page(filter(experts(st), u -> "1".equals(u.getString("is_recommend"))), r, 10)) out.add(expertBean(st, u, "2"));
			return o("expert", out);
		});

		// the app's ExpertModel (recommendexpert with filters): find an expert, one expert, my experts, an expert's evaluations
		ops.put("searchexpert", r -> {
			String svc = r.s("serviceid"), type = r.s("type"), order = r.s("order"), k = r.s("k");
			List<JSONObject> l = filter(experts(st), u -> (svc.isEmpty() || "0".equals(svc) || service(u, svc) != null && "1".equals(service(u, svc).getString("status")))
					&& (type.isEmpty() || "0".equals(type) || type.equals(u.getString("industry_id")))
					&& (!"1".equals(r.s("online")) || "1".equals(u.getString("is_order")))
					&& (k.isEmpty() || u.getString("user_name").contains(k) || u.getString("industry_name").contains(k) || u.getString("user_title").contains(k)));
			List<JSONObject> beans = new ArrayList<>();
			for (JSONObject u : l) beans.add(expertBean(st, u, svc));
			if ("orderfin".equals(order)) beans.sort(Comparator.comparingLong((JSONObject b) -> Store.num(b.get("order_fin_cnt"))).reversed());
			if ("serviceprice".equals(order)) beans.sort(Comparator.comparingLong(b -> Store.num(b.get("service_price"))));
			return o("expert", Store.page(beans, r, 10));
		});

		ops.put("getexpertdetail", r -> {
			JSONObject me = st.viewer(r);
			JSONObject u = st.user(r.s("id"));
			if (!"2".equals(u.getString("user_type"))) throw new AppServer.Fail("该用户不是专家");
			String id = u.getString("user_id");
			JSONObject info = expertBean(st, u, "2");
			info.putAll(o("cellphone", "", "signature", u.getString("signature"), "img", st.thumb(u.getString("thumb")), "industry_id", u.getString("industry_id"),
					"nickname", st.nick(u), "fans_cnt", String.valueOf(count(st.follows, f -> id.equals(f.getString("to")))),
					"remark_good_cnt", String.valueOf(count(expertRemarks(st, id), m -> "1".equals(m.getString("remark_score")))),
					"user_background", u.getString("user_background"), "user_work", u.getString("user_work"), "user_intro", u.getString("user_intro")));
			JSONArray pic = new JSONArray();
			for (Object p : u.getJSONArray("pics") == null ? new JSONArray() : u.getJSONArray("pics")) pic.add(o("img", st.thumb((String) p)));
			List<JSONObject> rem = expertRemarks(st, id);
			return o("is_follow", me != null && SocialOps.follows(st, me.getString("user_id"), id) ? "1" : "0", "remarkcnt", String.valueOf(rem.size()),
					"remark", rem.size() > 3 ? rem.subList(0, 3) : rem, "info", info, "pic", pic, "service", u.getJSONArray("services"));
		});

		ops.put("getmyexpert", r -> {
			String me = st.auth(r).getString("user_id");
			JSONArray out = new JSONArray();
			for (JSONObject u : Store.page(filter(experts(st), u -> SocialOps.follows(st, me, u.getString("user_id"))
					|| count(st.orders, x -> me.equals(x.getString("user_id")) && u.getString("user_id").equals(x.getString("expert_id")) && !"1".equals(x.getString("status_id"))) > 0), r, 10))
				out.add(expertBean(st, u, "2"));
			return o("expert", out);
		});

		ops.put("getexpertremark", r -> {
			List<JSONObject> rem = expertRemarks(st, st.user(r.s("id")).getString("user_id"));
			return o("remarkcnt", String.valueOf(rem.size()), "remark", Store.page(rem, r, 10));
		});

		ops.put("getmy", r -> {
			JSONObject u = st.auth(r);
			String id = u.getString("user_id");
			JSONObject act = st.seed.getJSONObject("act");
			JSONObject a = act == null ? null : st.absolute(act, "img", "url");
			if (a != null) a.put("share", st.absolute(act.getJSONObject("share"), "img", "url"));
			return o("is_act", a == null ? "0" : "1", "act", a == null ? new JSONObject() : a,
					"coupon", String.valueOf(MoneyOps.validCoupons(st, id, -1).size()),
					"order", o("unpay_cnt", String.valueOf(count(st.orders, x -> id.equals(x.getString("user_id")) && "1".equals(x.getString("status_id")))),
							"pay_cnt", String.valueOf(count(st.orders, x -> id.equals(x.getString("user_id")) && ("10".equals(x.getString("status_id")) || "20".equals(x.getString("status_id")))))),
					"fav", String.valueOf(count(st.favs, f -> id.equals(f.getString("user_id")))), "money", u.getString("money"));
		});

		ops.put("version", r -> st.absolute(st.seed.getJSONObject("version"), "url"));
		ops.put("getphotoparam", r -> st.seed.getJSONObject("photoparam"));

		ops.put("addfeedback", r -> {
			JSONObject u = st.auth(r);
			st.feedback.add(o("user_id", u.getString("user_id"), "memo", r.need("memo", "请输入反馈内容"), "create_time", Store.nowS()));
			r.message = "感谢您的反馈";
			return null;
		});

		ops.put("getnoticelist", r -> {
			String id = st.auth(r).getString("user_id");
			return o("notice", Store.page(filter(newest(st.notices), n -> id.equals(n.getString("user_id"))), r, 20));
		});

		ops.put("setnoticestatus", r -> {
			String id = st.auth(r).getString("user_id");
			JSONObject n = find(st.notices, "msg_id", r.s("msg_id"));
			if (n == null || !id.equals(n.getString("user_id"))) throw new AppServer.Fail("消息不存在");
			n.put("msg_status", r.s("status").isEmpty() ? "1" : r.s("status"));
			return null;
		});

		ops.put("getnewslist", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject n : Store.page(newest(st.news), r, 10)) out.add(newsItem(st, n));
			return o("news_url", st.abs("/news/news_detail.php?id="), "newslist", out);
		});

		ops.put("getnewsdetail", r -> {
			JSONObject me = st.viewer(r);
			JSONObject n = st.news(r.s("id"));
			if (n == null) throw new AppServer.Fail("资讯不存在");
			JSONObject item = newsItem(st, n);
			List<JSONObject> rem = filter(newest(ProductOps.comments(st, "6", n.getString("news_id"))), m -> "0".equals(m.getString("top_remark_id")));
			JSONArray ra = new JSONArray();
			for (JSONObject m : ProductOps.threads(st, Store.page(rem, r, 10))) ra.add(SocialOps.remarkBean(st, m, me));
			String url = st.abs("/news/news_detail.php?id=" + n.getString("news_id"));
			return o("news_url", url, "share_news_url", url, "news_title", n.getString("title"), "memo", n.getString("memo"), "memo_type", n.getString("memo_type"),
					"img_1", n.getString("img_1"), "like_cnt", item.getString("like_cnt"), "play_cnt", n.getString("play_cnt"), "create_time", n.getString("create_time"),
					"nickname", n.getString("author"), "user_thumb", n.getString("author_thumb"),
					"news_detail", o("memo", n.getString("memo"), "memo_type", n.getString("memo_type"), "media", n.getJSONObject("media") == null ? new JSONObject() : n.getJSONObject("media")),
					"remark", o("remark", ra, "remark_cnt", String.valueOf(rem.size())));
		});

		ops.put("setnewsmediaplay", r -> {
			JSONObject n = st.news(r.s("id"));
			if (n == null) throw new AppServer.Fail("资讯不存在");
			Store.inc(n, "play_cnt", 1);
			return o("play_cnt", n.getString("play_cnt"));
		});

		ops.put("getvoteitem", r -> {
			JSONObject u = st.auth(r);
			JSONObject vote = st.seed.getJSONObject("vote");
			if (vote == null || !"1".equals(vote.getString("isopen"))) throw new AppServer.Fail("投票活动未开始");
			String plan = vote.getJSONArray("plans").getJSONObject(0).getString("vote_plan_id"); // the running round comes first
			List<JSONObject> items = filter(newest(st.voteItems), i -> plan.equals(i.getString("vote_plan_id")));
			List<JSONObject> pg = Store.page(items, r, 10);
			long daily = Store.num(vote.get("daily"));
			r.message = "每天可投" + daily + "票";
			return o("amount", String.valueOf(daily), "surplusamount", String.valueOf(daily - votedToday(st, u)), "votetoppic", vote.getString("votetoppic"),
					"isnextpage", r.page() * 10 < items.size() ? "1" : "0", "voteitemlist", pg);
		});

		ops.put("vote", r -> {
			JSONObject u = st.auth(r);
			JSONObject vote = st.seed.getJSONObject("vote");
			if (vote == null || !"1".equals(vote.getString("isopen"))) throw new AppServer.Fail("投票活动未开始");
			JSONObject item = find(st.voteItems, "vote_item_id", r.s("voteitemid"));
			if (item == null) throw new AppServer.Fail("投票项不存在");
			long used = votedToday(st, u);
			if (used >= Store.num(vote.get("daily"))) throw new AppServer.Fail("今天的票已经投完了,明天再来吧");
			st.votesCast.put(u.getString("user_id"), o("day", today(), "n", used + 1));
			Store.inc(item, "vote_amount", 1);
			r.message = "投票成功";
			return o("voteamount", item.getString("vote_amount"), "voteitemid", item.getString("vote_item_id"));
		});

		ops.put("getvoterank", r -> {
			st.auth(r);
			JSONObject vote = st.seed.getJSONObject("vote");
			JSONArray plans = new JSONArray();
			for (Object po : vote == null ? new JSONArray() : vote.getJSONArray("plans")) {
				JSONObject plan = (JSONObject) ((JSONObject) po).clone();
				List<JSONObject> rank = filter(st.voteItems, i -> plan.getString("vote_plan_id").equals(i.getString("vote_plan_id")));
				rank.sort(Comparator.comparingLong((JSONObject i) -> Store.num(i.get("vote_amount"))).reversed());
				plan.put("rank", rank);
				plans.add(plan);
			}
			return o("voteranktoppic", vote == null ? "" : vote.getString("voteranktoppic"), "voterankplan", Store.page(plans, r, 10));
		});
	}

	private static String today() { return String.valueOf(Store.now() / 86400); }

	private static long votedToday(Store st, JSONObject u) {
		JSONObject v = st.votesCast.get(u.getString("user_id"));
		return v == null || !today().equals(v.getString("day")) ? 0 : v.getLongValue("n");
	}
}
