// Replacement of the app's server: products (feed posts, public-appraisal posts, order products), how
// they are shown (TreasuryDetilasBean, ShowFieldProdBean ...), favourites and expert verdict views.
package com.norvidor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static com.norvidor.server.Store.count;
import static com.norvidor.server.Store.filter;
import static com.norvidor.server.Store.find;
import static com.norvidor.server.Store.newest;
import static com.norvidor.server.Store.o;

final class ProductOps {
	private ProductOps() { }

	static final String[] RES = {"D144P", "D288P", "D360P", "D480P", "D720P", "D1080P"};

	// ---- products ---------------------------------------------------------------------------------
	/** A new product from a post or an order: pictures (or one video) from the uploaded parts. */
	static JSONObject newProd(Store st, Req r, JSONObject u, String isFrom) {
		JSONArray pics = new JSONArray();
		String video = "";
		boolean isVideo = "3".equals(r.s("memotype"));
		for (Req.Part p : r.files) {
			if (isVideo && video.isEmpty() && !p.type.startsWith("image/")) video = st.save(p, "video");
			else pics.add(st.save(p, "img"));
		}
		String memo = r.s("memo");
		JSONObject prod = o("prod_id", st.id(), "user_id", u.getString("user_id"), "is_from", isFrom, "cateid", r.s("cateid").isEmpty() ? "0" : r.s("cateid"),
				"memo_type", r.s("memotype").isEmpty() ? "1" : r.s("memotype"), "memo", memo, "prod_name", memo.length() > 20 ? memo.substring(0, 20) : memo,
				"pics", pics, "video", video, "latitude", r.s("latitude"), "longitude", r.s("longitude"), "cur_pos", place(r.s("cur_pos")),
				"privacy_set", "1", "status", "1", "create_time", Store.nowS(), "display_cnt", "0", "play_cnt", "0", "anon_like", "0", "is_top", "0");
		st.prods.add(prod);
		return prod;
	}

	/** cur_pos comes as an address JSON (object or text): kept as the place text the screens show. */
	static String place(String curPos) {
		if (curPos == null || curPos.isEmpty()) return "";
		try {
			JSONObject a = JSON.parseObject(curPos);
			if (a == null) return "";
			StringBuilder sb = new StringBuilder();
			for (String k : new String[]{"City", "SubLocality", "Street", "Name"}) {
				String v = a.getString(k);
				if (v != null && !v.isEmpty() && sb.indexOf(v) < 0) sb.append(v);
			}
			return sb.toString();
		} catch (RuntimeException e) {
			return curPos;
		}
	}

	static JSONObject prod(Store st, String id) throws AppServer.Fail {
		JSONObject p = find(st.prods, "prod_id", id);
		if (p == null || !"1".equals(p.getString("status"))) throw new AppServer.Fail("该藏品不存在或已删除");
		return p;
	}

	/** Whether viewer (null = anonymous) may see the product. */
	static boolean visible(Store st, JSONObject p, JSONObject viewer) {
		if (!"1".equals(p.getString("status"))) return false;
		String owner = p.getString("user_id"), me = viewer == null ? null : viewer.getString("user_id");
		if (owner.equals(me)) return true;
		if (!"1".equals(p.getString("privacy_set"))) return false;
		return me == null || !SocialOps.hidden(st, owner, me);
	}

	static String thumbOf(JSONObject p) {
		JSONArray pics = p.getJSONArray("pics");
		return pics != null && !pics.isEmpty() ? pics.getString(0) : p.getString("cover") == null ? "" : p.getString("cover");
	}

	/** Verdicts on orders of this product and the crowd's verdicts on it: counts {genuine, fake, doubt}. */
	static int[] verdicts(Store st, JSONObject p) {
		int[] c = new int[3];
		for (JSONObject ord : st.orders) {
			JSONObject v = ord.getJSONObject("verify");
			if (v == null || !p.getString("prod_id").equals(ord.getString("prod_id"))) continue;
			String res = v.getString("verify_result");
			c["1".equals(res) ? 0 : "0".equals(res) ? 1 : 2]++;
		}
		for (JSONObject m : crowd(st, p)) c["1".equals(m.getString("score")) ? 0 : "0".equals(m.getString("score")) ? 1 : 2]++;
		return c;
	}

	/** The crowd's verdicts on the product (addremark with a score on the product): score as verify_result, star 1-5, valuation. */
	static List<JSONObject> crowd(Store st, JSONObject p) {
		return filter(st.remarks, m -> "1".equals(m.getString("obj_type")) && "4".equals(m.getString("remark_type")) && p.getString("prod_id").equals(m.getString("prod_id")));
	}

	/** The average of a field of the crowd's verdicts where given, or -1. */
	static double average(Store st, JSONObject p, String key) {
		return crowd(st, p).stream().mapToLong(m -> Store.num(m.get(key))).filter(n -> n > 0).average().orElse(-1);
	}

	static List<JSONObject> likes(Store st, String prodId) {
		return filter(st.remarks, m -> prodId.equals(m.getString("prod_id")) && "1".equals(m.getString("obj_type")) && "1".equals(m.getString("remark_type")) && "0".equals(m.getString("top_remark_id")));
	}

	static List<JSONObject> comments(Store st, String objType, String objId) {
		return filter(st.remarks, m -> objId.equals(m.getString("prod_id")) && objType.equals(m.getString("obj_type")) && !"1".equals(m.getString("remark_type")));
	}

	/** The top-level remarks of the list, each followed by the replies in its thread (oldest first). */
	static List<JSONObject> threads(Store st, List<JSONObject> remarks) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject m : filter(remarks, m -> "0".equals(m.getString("top_remark_id")))) {
			out.add(m);
			out.addAll(filter(st.remarks, x -> m.getString("remark_id").equals(x.getString("top_remark_id")) && !"1".equals(x.getString("remark_type"))));
		}
		return out;
	}

	/** Flat fields shared by ShowFieldProdBean, TreasuryItemDetailsBean and TreasuryInfoBean. */
	static JSONObject flat(Store st, JSONObject p) {
		JSONObject u = st.users.get(p.getString("user_id"));
		int[] v = verdicts(st, p);
		int[] wh = st.size(thumbOf(p));
		int likes = likes(st, p.getString("prod_id")).size() + (int) Store.num(p.get("anon_like"));
		int rem = comments(st, "1", p.getString("prod_id")).size();
		long score = Math.max(0, Math.round(average(st, p, "star") * 20)), value = Math.round(average(st, p, "valuation"));
		return o("prod_id", p.getString("prod_id"), "prod_name", p.getString("prod_name"), "user_id", u.getString("user_id"), "user_name", u.getString("user_name"),
				"nickname", st.nick(u), "user_type", u.getString("user_type"), "is_offical", u.getString("is_offical"), "is_realname", u.getString("is_realname"),
				"user_level", u.getString("user_level"), "prod_thumb", thumbOf(p), "thumb_width", String.valueOf(wh[0]), "thumb_height", String.valueOf(wh[1]),
				"memo_type", p.getString("memo_type"), "create_time", p.getString("create_time"), "is_from", p.getString("is_from"),
				"is_verify", v[0] + v[1] + v[2] > 0 ? "1" : "0", "verify_cnt", String.valueOf(v[0] + v[1] + v[2]), "genuine_cnt", String.valueOf(v[0]),
				"fake_cnt", String.valueOf(v[1]), "doubt_cnt", String.valueOf(v[2]), "display_cnt", p.getString("display_cnt"), "play_cnt", p.getString("play_cnt"),
				"like_cnt", String.valueOf(likes), "remark_cnt", String.valueOf(rem), "hot_level", String.valueOf(Math.min(5, (likes + rem) / 3)),
				"cur_pos", p.getString("cur_pos"), "privacy_set", p.getString("privacy_set"), "industry_id", p.getString("cateid"),
				"industry_name", cateName(st, p.getString("cateid")), "is_top", p.getString("is_top"), "remark_score", String.valueOf(score), "remark_star", String.valueOf(score / 20.0),
				"valuation", p.getString("valuation") != null ? p.getString("valuation") : value > 0 ? String.valueOf(value) : "");
	}

	static String cateName(Store st, String id) {
		JSONObject c = find(st.list("categories"), "id", id);
		return c == null ? "" : c.getString("name");
	}

	/** ShowFieldProdBean: the flat fields with user_thumb as a path. */
	static JSONObject show(Store st, JSONObject p) {
		JSONObject f = flat(st, p);
		f.put("user_thumb", st.users.get(p.getString("user_id")).getString("thumb"));
		return f;
	}

	/** TreasuryDetilasBean of one product as the viewer sees it. */
	static JSONObject detail(Store st, JSONObject p, JSONObject viewer) {
		String me = viewer == null ? "" : viewer.getString("user_id"), pid = p.getString("prod_id");
		JSONObject owner = st.users.get(p.getString("user_id"));
		JSONObject info = flat(st, p);
		info.put("user_thumb", st.thumb(owner.getString("thumb")));
		JSONArray pics = new JSONArray();
		for (Object s : p.getJSONArray("pics")) pics.add(st.thumb((String) s));
		JSONObject media = o("cover", st.thumb(p.getString("cover") == null ? "" : p.getString("cover")));
		for (String res : RES) media.put(res, o("name", res, "url", p.getString("video")));
		JSONObject pd = o("memo", p.getString("memo"), "pic", pics, "media", media, "prod_id", pid, "prod_thumb", thumbOf(p), "is_from", p.getString("is_from"));
		if (p.containsKey("appoint")) pd.put("appoint", p.get("appoint"));
		JSONArray likeArr = new JSONArray();
		String selfLike = "";
		for (JSONObject l : likes(st, pid)) {
			JSONObject lu = st.users.get(l.getString("from_user_id"));
			likeArr.add(o("remark_id", l.getString("remark_id"), "from_user_id", lu.getString("user_id"), "from_user_type", lu.getString("user_type"),
					"to_user_type", owner.getString("user_type"), "prod_id", pid, "user_name", st.nick(lu), "user_thumb", lu.getString("thumb")));
			if (lu.getString("user_id").equals(me)) selfLike = l.getString("remark_id");
		}
		List<JSONObject> rem = threads(st, newest(comments(st, "1", pid)));
		JSONArray remArr = new JSONArray();
		for (JSONObject m : rem) remArr.add(SocialOps.remarkBean(st, m, viewer));
		JSONArray vr = new JSONArray();
		for (JSONObject ord : st.orders)
			if (pid.equals(ord.getString("prod_id")) && ord.getJSONObject("verify") != null) vr.add(verdict(st, ord, viewer));
		String cate = cateName(st, p.getString("cateid"));
		return o("prodinfo", info, "userinfo", st.userInfo(owner), "proddetail", pd, "is_fav", find(filter(st.favs, f -> me.equals(f.getString("user_id"))), "prod_id", pid) == null ? "0" : "1",
				"is_from", p.getString("is_from"), "is_self_remark", count(rem, m -> me.equals(m.getString("from_user_id"))) > 0 ? "1" : "0",
				"is_remark", rem.isEmpty() ? "0" : "1", "share_url", st.abs("/news/news_detail.php?prod=" + pid), "share_title", cate.isEmpty() ? p.getString("prod_name") : cate,
				"video_standard", videoStandard(p.getString("video")), "like", likeArr, "self_like_id", selfLike, "verifyresult", vr, "remark", remArr,
				"remark_cnt", String.valueOf(rem.size()));
	}

	static JSONObject videoStandard(String url) {
		JSONObject v = new JSONObject(true);
		for (String res : RES) v.put(res, o("name", res, "url", url == null ? "" : url));
		return v;
	}

	/** OrderVerifyResultBean: the verdict's details only for the order's owner and those who paid to see it. */
	static JSONObject verdict(Store st, JSONObject ord, JSONObject viewer) {
		JSONObject v = ord.getJSONObject("verify");
		JSONObject ex = st.users.get(ord.getString("expert_id"));
		String me = viewer == null ? "" : viewer.getString("user_id");
		boolean seen = me.equals(ord.getString("user_id")) || ord.getJSONArray("viewers").contains(me) || me.equals(ord.getString("expert_id"));
		String pts = st.seed.getString("view_points");
		JSONObject d = seen ? (JSONObject) v.clone() : o("points", pts);
		d.put("points", viewer == null ? "0" : viewer.getString("points"));
		return o("order_id", ord.getString("order_id"), "expert_id", ord.getString("expert_id"), "user_name", ex == null ? "" : ex.getString("user_name"),
				"user_thumb", ex == null ? "" : ex.getString("thumb"), "service_id", ord.getString("service_id"), "money", ord.getString("money"),
				"verify_result", v.getString("verify_result"), "is_viewed", seen ? "1" : "0", "view_points", pts, "is_display_value", "1",
				"is_display_age", "1", "verify_detail", d);
	}

	// ---- operations -------------------------------------------------------------------------------
	static void register(Map<String, AppServer.Op> ops, Store st) {
		ops.put("getshowprod", r -> {
			JSONObject me = st.viewer(r);
			JSONArray out = new JSONArray();
			for (JSONObject p : Store.page(filter(newest(st.prods), p -> visible(st, p, me)), r, 10)) out.add(show(st, p));
			return o("prod", out, "focus", st.list("showfocus"));
		});

		ops.put("getbaozhilinprod", r -> {
			JSONObject me = st.viewer(r);
			String cate = r.s("cateid"), ver = r.s("is_verify");
			JSONArray out = new JSONArray();
			for (JSONObject p : Store.page(filter(newest(st.prods), p -> "4".equals(p.getString("is_from")) && visible(st, p, me)
					&& (cate.isEmpty() || "0".equals(cate) || cate.equals(p.getString("cateid")))
					&& (ver.isEmpty() || "-1".equals(ver) || ver.equals(flat(st, p).getString("is_verify")))), r, 10)) out.add(show(st, p));
			return o("prod", out, "focus", st.list("showfocus"));
		});

		ops.put("getprodverifystat", r -> show(st, prod(st, r.s("id"))));

		ops.put("getphotoprod", r -> {
			JSONObject me = st.viewer(r);
			String uid = r.s("userid").isEmpty() && me != null ? me.getString("user_id") : r.s("userid");
			JSONObject u = st.user(uid);
			SimpleDateFormat df = new SimpleDateFormat("dd M月");
			df.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
			JSONArray groups = new JSONArray();
			String lastDt = null;
			for (JSONObject p : Store.page(filter(newest(st.prods), p -> uid.equals(p.getString("user_id")) && visible(st, p, me)), r, 20)) {
				JSONObject f = flat(st, p);
				String dt = df.format(new Date(Store.num(p.get("create_time")) * 1000));
				f.put("dt", dt);
				if (!dt.equals(lastDt)) groups.add(o("data", new JSONArray()));
				groups.getJSONObject(groups.size() - 1).getJSONArray("data").add(f);
				lastDt = dt;
			}
			return o("prod", groups, "userinfo", o("user_thumb", st.thumb(u.getString("thumb")), "nickname", st.nick(u), "signature", u.getString("signature")));
		});

		ops.put("proddetail", r -> {
			JSONObject me = st.viewer(r);
			JSONObject p = prod(st, r.s("id"));
			if (!visible(st, p, me)) throw new AppServer.Fail("该藏品不公开");
			if (me == null || !me.getString("user_id").equals(p.getString("user_id"))) Store.inc(p, "display_cnt", 1);
			return detail(st, p, me);
		});

		ops.put("addfav", r -> {
			JSONObject u = st.auth(r);
			String pid = r.s("id");
			JSONObject old = find(filter(st.favs, f -> u.getString("user_id").equals(f.getString("user_id"))), "prod_id", pid);
			if ("0".equals(r.s("status"))) {
				st.favs.remove(old);
				r.message = "已取消收藏";
			} else {
				prod(st, pid);
				if (old == null) st.favs.add(o("fav_id", st.id(), "user_id", u.getString("user_id"), "prod_id", pid, "type", r.s("type"), "create_time", Store.nowS()));
				r.message = "收藏成功";
			}
			return null;
		});

		ops.put("favlist", r -> {
			JSONObject u = st.auth(r);
			JSONArray out = new JSONArray();
			for (JSONObject f : Store.page(filter(newest(st.favs), f -> u.getString("user_id").equals(f.getString("user_id"))), r, 10)) {
				JSONObject p = find(st.prods, "prod_id", f.getString("prod_id"));
				if (p == null) continue;
				JSONObject fl = flat(st, p);
				fl.put("fav_id", f.getString("fav_id"));
				fl.put("create_time", f.getString("create_time"));
				out.add(fl);
			}
			return o("fav", out);
		});

		ops.put("addquanminprod", r -> {
			JSONObject u = st.auth(r);
			if (r.files.isEmpty()) throw new AppServer.Fail("请上传藏品图片");
			JSONObject p = newProd(st, r, u, "4");
			r.message = "发布成功";
			return o("prod_id", p.getString("prod_id"));
		});

		ops.put("setprodlike", r -> { JSONObject p = prod(st, r.s("id")); Store.inc(p, "anon_like", 1); return o("like_cnt", flat(st, p).getString("like_cnt")); });
		ops.put("setprodplay", r -> { JSONObject p = prod(st, r.s("id")); Store.inc(p, "play_cnt", 1); return o("play_cnt", p.getString("play_cnt")); });

		ops.put("prodset", r -> {
			JSONObject u = st.auth(r);
			JSONObject p = prod(st, r.s("id"));
			if (!u.getString("user_id").equals(p.getString("user_id"))) throw new AppServer.Fail("只能删除自己的藏品");
			if ("1".equals(p.getString("is_from"))) p.put("privacy_set", "0");
			else p.put("status", r.s("status").isEmpty() ? "0" : r.s("status"));
			r.message = "删除成功";
			return null;
		});

		ops.put("getorderverifyresult", r -> {
			JSONObject u = st.auth(r);
			JSONObject ord = find(st.orders, "order_id", r.s("id"));
			if (ord == null || ord.getJSONObject("verify") == null) throw new AppServer.Fail("鉴定结果不存在");
			JSONObject v = verdict(st, ord, u);
			if ("1".equals(v.getString("is_viewed"))) return v;
			long cost = Store.num(st.seed.getString("view_points"));
			if (Store.num(u.get("points")) < cost) {
				AppServer.Fail f = new AppServer.Fail("积分不足,可支付查看");
				f.data = v;
				throw f;
			}
			st.points(u, -cost, "2", "查看鉴定结果", "查看订单 " + ord.getString("order_code") + " 的鉴定结果");
			ord.getJSONArray("viewers").add(u.getString("user_id"));
			r.message = "消耗" + cost + "积分";
			return verdict(st, ord, u);
		});

		ops.put("getprodremark", r -> {
			JSONObject me = st.viewer(r);
			List<JSONObject> all = filter(newest(comments(st, "1", r.s("id"))), m -> "0".equals(m.getString("top_remark_id")));
			JSONArray out = new JSONArray();
			for (JSONObject m : threads(st, Store.page(all, r, 10))) out.add(SocialOps.remarkBean(st, m, me));
			return o("remark_cnt", String.valueOf(all.size()), "remark", out);
		});

		ops.put("getremarkexpertinfo", r -> {
			JSONObject ex = st.user(r.s("id"));
			JSONArray groups = new JSONArray();
			for (Object o2 : st.list("remark_options")) groups.add(o2);
			return o("remark", groups, "userinfo", o("user_id", ex.getString("user_id"), "user_name", ex.getString("user_name"),
					"user_thumb", ex.getString("thumb"), "user_title", ex.getString("user_title")));
		});

		ops.put("getfastprice", r -> {
			JSONArray out = new JSONArray();
			for (Object p : st.arr("fastprice")) out.add(o("price", String.valueOf(p)));
			return o("fastprice", out);
		});

		ops.put("getserviceprice", r -> {
			JSONObject ex = st.user(r.s("expertid"));
			JSONObject svc = HomeOps.service(ex, r.s("serviceid"));
			if (svc == null || !"1".equals(svc.getString("status"))) throw new AppServer.Fail("该专家暂未开通此服务");
			JSONObject tbl = st.seed.getJSONObject("serviceprice").getJSONObject(r.s("serviceid"));
			return o("price", svc.getString("price"), "rebatememo", tbl.getString("rebatememo"), "rebatelist", tbl.getJSONArray("rebatelist"), "memo", tbl.getJSONObject("memo"));
		});
	}

	static List<JSONObject> visibleProds(Store st, JSONObject me) { return filter(newest(st.prods), p -> visible(st, p, me)); }

	static List<JSONObject> asList(JSONArray a) {
		List<JSONObject> l = new ArrayList<>();
		for (Object x : a) l.add((JSONObject) x);
		return l;
	}
}
