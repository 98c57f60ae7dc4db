// Replacement of the app's server: moments feed, posts, likes/comments/replies/evaluations (addremark),
// search, follows, privacy and blacklist, reports, and chat messages.
package com.norvidor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.norvidor.server.Store.filter;
import static com.norvidor.server.Store.find;
import static com.norvidor.server.Store.newest;
import static com.norvidor.server.Store.o;

final class SocialOps {
	private SocialOps() { }

	/** Whether owner's posts are hidden from me (his "don't let him see", my "don't see him", or a blacklist either way). */
	static boolean hidden(Store st, String owner, String me) {
		for (JSONObject p : st.privs) {
			String u = p.getString("user_id"), f = p.getString("friend_user_id"), t = p.getString("type");
			if (u.equals(owner) && f.equals(me) && ("1".equals(t) || "3".equals(t))) return true;
			if (u.equals(me) && f.equals(owner) && ("2".equals(t) || "3".equals(t))) return true;
		}
		return false;
	}

	static boolean follows(Store st, String from, String to) {
		for (JSONObject f : st.follows) if (from.equals(f.getString("from")) && to.equals(f.getString("to"))) return true;
		return false;
	}

	/** orders.OrderRemarkBean (also discovery.OrderRemarkBean for news); a top-level remark heads its thread (top_remark_id its own id), the topid of a like or reply to it. */
	static JSONObject remarkBean(Store st, JSONObject m, JSONObject viewer) {
		JSONObject fu = st.users.get(m.getString("from_user_id")), tu = st.users.get(m.getString("to_user_id"));
		String id = m.getString("remark_id"), me = viewer == null ? "" : viewer.getString("user_id");
		List<JSONObject> under = filter(st.remarks, x -> id.equals(x.getString("top_remark_id")));
		return o("remark_id", id, "prod_id", m.getString("prod_id"), "from_user_id", fu.getString("user_id"), "from_user_type", fu.getString("user_type"),
				"user_name", st.nick(fu), "user_thumb", fu.getString("thumb"), "to_user_id", tu == null ? "" : tu.getString("user_id"),
				"to_user_name", tu == null ? "" : st.nick(tu), "to_user_type", tu == null ? "" : tu.getString("user_type"), "create_time", m.getString("create_time"),
				"remark_type", m.getString("remark_type"), "remark_score", m.getString("score"), "remark_star", m.getString("star"), "valuation", m.getString("valuation"),
				"good_cnt", String.valueOf(Store.count(under, x -> "1".equals(x.getString("remark_type")))),
				"remark_cnt", String.valueOf(Store.count(under, x -> !"1".equals(x.getString("remark_type")))),
				"is_offical", fu.getString("is_offical"), "user_level", fu.getString("user_level"),
				"is_like", Store.count(under, x -> "1".equals(x.getString("remark_type")) && me.equals(x.getString("from_user_id"))) > 0 ? "1" : "0",
				"obj_type", m.getString("obj_type"), "top_remark_id", "0".equals(m.getString("top_remark_id")) ? id : m.getString("top_remark_id"), "parent_remark_id", m.getString("parent_remark_id"),
				"remark_memo", o("memo", m.getString("memo"), "memo_type", "1", "remark_result", m.getString("remark_result"), "valuation", m.getString("valuation")),
				"remark_status", m.getString("read"));
	}

	static JSONObject userRow(Store st, JSONObject u) {
		return o("user_id", u.getString("user_id"), "user_name", st.nick(u), "nickname", st.nick(u), "user_thumb", u.getString("thumb"), "signature", u.getString("signature"));
	}

	static void register(Map<String, AppServer.Op> ops, Store st) {
		ops.put("getfeed", r -> {
			JSONObject me = st.viewer(r);
			String uid = me == null ? "" : me.getString("user_id");
			int size = 10;
			List<JSONObject> all;
			String id = r.s("id");
			if (!id.isEmpty() && !"0".equals(id)) {
				JSONObject p = ProductOps.prod(st, id);
				if (!ProductOps.visible(st, p, me)) throw new AppServer.Fail("该动态不公开");
				all = Arrays.asList(p);
			} else {
				long start = Store.num(r.q("start_id"));
				List<String> cates = r.s("cateid").isEmpty() ? null : Arrays.asList(r.s("cateid").split(","));
				all = filter(ProductOps.visibleProds(st, me), p -> (start <= 0 || Store.num(p.get("prod_id")) < start)
						&& (!"1".equals(r.s("video")) || "3".equals(p.getString("memo_type")))
						&& (!"1".equals(r.s("is_follow")) || follows(st, uid, p.getString("user_id")))
						&& (cates == null || cates.contains("0") || cates.contains(p.getString("cateid")))
						&& (!"1".equals(r.s("is_verify")) || "1".equals(ProductOps.flat(st, p).getString("is_verify"))));
				if (all.size() > size) all = all.subList(0, size);
			}
			JSONArray feed = new JSONArray();
			for (JSONObject p : all) feed.add(ProductOps.detail(st, p, me));
			List<JSONObject> unread = unreadOn(st, uid);
			String lastThumb = unread.isEmpty() ? "" : st.users.get(unread.get(unread.size() - 1).getString("from_user_id")).getString("thumb");
			return o("feed", feed, "pagesize", String.valueOf(size), "unread", o("cnt", String.valueOf(unread.size()), "user_thumb", lastThumb),
					"emoji_limit", st.seed.getString("emoji_limit"), "video_standard", ProductOps.videoStandard(""));
		});

		ops.put("addfeed", r -> {
			JSONObject u = st.auth(r);
			if (r.s("memo").isEmpty() && r.files.isEmpty()) throw new AppServer.Fail("请输入内容或选择图片");
			JSONObject p = ProductOps.newProd(st, r, u, "3");
			r.message = "发布成功";
			return o("prod_id", p.getString("prod_id"));
		});

		ops.put("addremark", r -> addRemark(st, r));

		ops.put("deleteremark", r -> {
			JSONObject u = st.auth(r);
			JSONObject m = find(st.remarks, "remark_id", r.s("id"));
			if (m == null || !u.getString("user_id").equals(m.getString("from_user_id"))) throw new AppServer.Fail("只能删除自己的评论");
			String rid = m.getString("remark_id");
			st.remarks.removeIf(x -> x == m || rid.equals(x.getString("top_remark_id")));
			r.message = "删除成功";
			return null;
		});

		ops.put("searchuser", r -> {
			st.auth(r);
			String k = r.need("k", "请输入搜索内容");
			JSONArray out = new JSONArray();
			for (JSONObject u : Store.page(filter(newest(new java.util.ArrayList<>(st.users.values())), u -> st.nick(u).contains(k)
					|| u.getString("user_name").contains(k) || k.equals(u.getString("cellphone"))), r, 20)) out.add(userRow(st, u));
			return out;
		});

		ops.put("searchfeed", r -> {
			JSONObject me = st.auth(r);
			String k = r.need("k", "请输入搜索内容");
			JSONArray out = new JSONArray();
			for (JSONObject p : Store.page(filter(ProductOps.visibleProds(st, me), p -> p.getString("memo").contains(k)), r, 20))
				out.add(o("prod_id", p.getString("prod_id"), "prod_name", p.getString("prod_name"), "prod_thumb", ProductOps.thumbOf(p)));
			return out;
		});

		ops.put("getfeedremark", r -> {
			JSONObject me = st.auth(r);
			String uid = me.getString("user_id");
			List<JSONObject> all = "1".equals(r.s("unread")) ? unreadOn(st, uid) : filter(st.remarks, m -> onMine(st, m, uid));
			JSONArray out = new JSONArray();
			for (JSONObject m : Store.page(newest(all), r, 10)) {
				JSONObject b = remarkBean(st, m, me);
				JSONObject p = find(st.prods, "prod_id", m.getString("prod_id"));
				b.put("prod_thumb", p == null ? "" : ProductOps.thumbOf(p));
				b.put("prod_name", p == null ? "" : p.getString("prod_name"));
				b.put("prod_status", p == null ? "0" : p.getString("status"));
				out.add(b);
			}
			for (JSONObject m : all) m.put("read", "1");
			return o("remark", out);
		});

		ops.put("getremarklist", r -> {
			JSONObject me = st.auth(r);
			String uid = me.getString("user_id");
			JSONArray out = new JSONArray();
			for (JSONObject m : Store.page(filter(newest(st.remarks), m -> uid.equals(m.getString("from_user_id")) && !"1".equals(m.getString("remark_type"))), r, 10)) {
				JSONObject b = remarkBean(st, m, me);
				JSONObject p = find(st.prods, "prod_id", m.getString("prod_id"));
				b.put("is_from", p == null ? "0" : p.getString("is_from"));
				out.add(b);
			}
			return o("remark", out);
		});

		ops.put("getfriendsuserinfo", r -> {
			JSONObject me = st.auth(r);
			JSONObject u = st.user(r.s("id"));
			JSONArray photo = new JSONArray();
			for (JSONObject p : filter(ProductOps.visibleProds(st, me), p -> u.getString("user_id").equals(p.getString("user_id")) && !ProductOps.thumbOf(p).isEmpty()))
				if (photo.size() < 3) photo.add(o("prod_id", p.getString("prod_id"), "prod_thumb", ProductOps.thumbOf(p)));
			String phone = u.getString("cellphone") == null ? "" : u.getString("cellphone");
			if (!u.equals(me) && phone.length() > 7) phone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
			return o("is_follow", follows(st, me.getString("user_id"), u.getString("user_id")) ? "1" : "0", "photo", photo,
					"userinfo", o("user_id", u.getString("user_id"), "user_thumb", st.thumb(u.getString("thumb")), "nickname", st.nick(u), "cellphone", phone,
							"signature", u.getString("signature"), "is_realname", u.getString("is_realname"), "user_type", u.getString("user_type")));
		});

		ops.put("addfollow", r -> {
			JSONObject me = st.auth(r);
			JSONObject u = st.user(r.s("id"));
			if (u == me) throw new AppServer.Fail("不能关注自己");
			if (!follows(st, me.getString("user_id"), u.getString("user_id")))
				st.follows.add(o("from", me.getString("user_id"), "to", u.getString("user_id"), "create_time", Store.nowS()));
			r.message = "关注成功";
			return o("is_follow", "1");
		});

		ops.put("cancelfollow", r -> {
			JSONObject me = st.auth(r);
			st.follows.removeIf(f -> me.getString("user_id").equals(f.getString("from")) && r.s("id").equals(f.getString("to")));
			r.message = "已取消关注";
			return o("is_follow", "0");
		});

		ops.put("getfollowlist", r -> {
			String uid = st.auth(r).getString("user_id"), type = r.s("type");
			JSONArray out = new JSONArray();
			for (JSONObject f : newest(st.follows)) {
				boolean mine = uid.equals(f.getString("from"));
				JSONObject other = st.users.get("3".equals(type) ? f.getString("from") : f.getString("to"));
				if ("3".equals(type) ? uid.equals(f.getString("to")) : mine && ("1".equals(type) == "2".equals(other.getString("user_type")))) out.add(userRow(st, other));
			}
			return o("follow", Store.page(out, r, 20));
		});

		ops.put("getfriendspriv", r -> {
			String uid = st.auth(r).getString("user_id"), fid = r.s("id");
			String[] v = {"0", "0", "0"};
			for (JSONObject p : st.privs) if (uid.equals(p.getString("user_id")) && fid.equals(p.getString("friend_user_id"))) v[Integer.parseInt(p.getString("type")) - 1] = "1";
			return o("not_allow_him", v[0], "not_allow_me", v[1], "blacklist", v[2]);
		});

		ops.put("setfriendspriv", r -> {
			String uid = st.auth(r).getString("user_id"), fid = st.user(r.s("id")).getString("user_id"), type = r.s("type");
			if (!Arrays.asList("1", "2", "3").contains(type)) throw new AppServer.Fail("设置类型错误");
			if (fid.equals(uid)) throw new AppServer.Fail("不能对自己设置");
			if (Store.count(st.privs, p -> uid.equals(p.getString("user_id")) && fid.equals(p.getString("friend_user_id")) && type.equals(p.getString("type"))) == 0)
				st.privs.add(o("blacklist_id", st.id(), "user_id", uid, "friend_user_id", fid, "type", type, "create_time", Store.nowS()));
			if ("3".equals(type)) st.follows.removeIf(f -> uid.equals(f.getString("from")) && fid.equals(f.getString("to")));
			r.message = "设置成功";
			return null;
		});

		ops.put("calcelfriendspriv", r -> {
			String uid = st.auth(r).getString("user_id");
			st.privs.removeIf(p -> uid.equals(p.getString("user_id")) && r.s("id").equals(p.getString("friend_user_id")) && r.s("type").equals(p.getString("type")));
			r.message = "已取消";
			return null;
		});

		ops.put("getblacklist", r -> {
			String uid = st.auth(r).getString("user_id");
			JSONArray out = new JSONArray();
			for (JSONObject p : Store.page(filter(newest(st.privs), p -> uid.equals(p.getString("user_id")) && r.s("type").equals(p.getString("type"))), r, 20)) {
				JSONObject row = userRow(st, st.users.get(p.getString("friend_user_id")));
				row.put("blacklist_id", p.getString("blacklist_id"));
				row.put("friend_user_id", p.getString("friend_user_id"));
				out.add(row);
			}
			return o("blacklist", out);
		});

		ops.put("getreportoptinfo", r -> { st.auth(r); return o("opt_list", st.list("report_opts")); });

		ops.put("addreport", r -> {
			JSONObject me = st.auth(r);
			if (find(st.list("report_opts"), "report_opt_id", r.s("report_opt_id")) == null) throw new AppServer.Fail("请选择举报原因");
			if ("1".equals(r.s("obj_type"))) st.user(r.s("obj_id")); else ProductOps.prod(st, r.s("obj_id"));
			st.reports.add(o("user_id", me.getString("user_id"), "obj_type", r.s("obj_type"), "obj_id", r.s("obj_id"), "report_opt_id", r.s("report_opt_id"), "create_time", Store.nowS()));
			r.message = "举报成功,我们会尽快处理";
			return null;
		});

		// chat: the app's ChatModel pulls what arrived since maxid; sending goes over HTTP, and on to the recipient's MQTT topic
		ops.put("getchatunread", r -> {
			String uid = st.auth(r).getString("user_id");
			long max = Store.num(r.s("maxid"));
			JSONArray msgs = new JSONArray();
			Map<String, JSONObject> users = new LinkedHashMap<>();
			for (JSONObject m : st.chats)
				if (Store.num(m.get("msg_id")) > max && uid.equals(m.getString("to_obj_id"))) {
					msgs.add(m);
					JSONObject fu = st.users.get(m.getString("from_user_id"));
					users.put(fu.getString("user_id"), o("user_id", fu.getString("user_id"), "nickname", st.nick(fu), "user_thumb", fu.getString("thumb")));
				}
			return o("msg", msgs, "user_info", new JSONArray(new java.util.ArrayList<Object>(users.values())));
		});

		ops.put("sendchat", r -> {
			JSONObject me = st.auth(r);
			JSONObject to = st.user(r.s("to"));
			if (isBlack(st, to, me)) throw new AppServer.Fail("对方已将你拉黑");
			String type = r.s("memo_type").isEmpty() ? "0" : r.s("memo_type");
			JSONObject m = o("msg_id", st.id(), "from_user_id", me.getString("user_id"), "from_obj_id", me.getString("user_id"), "to_obj_id", to.getString("user_id"),
					"is_group_msg", "0", "memo_type", type, "prod_id", r.s("prod_id"), "msg_status", "0", "create_time", Store.nowS(), "memo", o("memo", r.s("memo")));
			if ("4".equals(type)) {
				JSONObject p = ProductOps.prod(st, r.s("prod_id"));
				m.put("prod_info", o("prod_id", p.getString("prod_id"), "prod_name", p.getString("prod_name"), "prod_thumb", ProductOps.thumbOf(p)));
			} else if (r.s("memo").isEmpty()) throw new AppServer.Fail("消息不能为空");
			st.chats.add(m);
			st.push(to.getString("user_id"), "2", o("type", type, "to", to.getString("user_id"), "content", "4".equals(type) ? m.getJSONObject("prod_info").getString("prod_name") : r.s("memo"),
					"msg", o("msg", m, "user_info", o("user_id", me.getString("user_id"), "nickname", st.nick(me), "user_thumb", me.getString("thumb")))));
			return m;
		});
	}

	private static boolean isBlack(Store st, JSONObject owner, JSONObject me) {
		return Store.count(st.privs, p -> owner.getString("user_id").equals(p.getString("user_id")) && me.getString("user_id").equals(p.getString("friend_user_id")) && "3".equals(p.getString("type"))) > 0;
	}

	/** A remark by someone else on one of uid's products. */
	static boolean onMine(Store st, JSONObject m, String uid) {
		if (!"1".equals(m.getString("obj_type")) || uid.equals(m.getString("from_user_id"))) return false;
		JSONObject p = find(st.prods, "prod_id", m.getString("prod_id"));
		return p != null && uid.equals(p.getString("user_id")) || uid.equals(m.getString("to_user_id"));
	}

	static List<JSONObject> unreadOn(Store st, String uid) { return filter(st.remarks, m -> "0".equals(m.getString("read")) && onMine(st, m, uid)); }

	/** addremark: like (1), comment (2), reply (3) on products and news; with score: an order or product evaluation. */
	static Object addRemark(Store st, Req r) throws AppServer.Fail {
		JSONObject me = st.auth(r);
		String id = r.need("id", "缺少评论对象"), type = r.s("remark_type"), top = r.s("topid"), parent = r.s("parentid");
		String objType = "1", owner;
		JSONObject ord = null;
		if (r.has("score")) {
			ord = find(st.orders, "order_id", id);
			if (ord != null) {
				if (!me.getString("user_id").equals(ord.getString("user_id"))) throw new AppServer.Fail("只能评价自己的订单");
				if (!"100".equals(ord.getString("status_id"))) throw new AppServer.Fail("订单完成后才能评价");
				if ("1".equals(ord.getString("is_remark"))) throw new AppServer.Fail("您已评价过该订单");
				objType = "2";
				owner = ord.getString("expert_id");
			} else owner = ProductOps.prod(st, id).getString("user_id");
			type = "4";
		} else if ("6".equals(r.s("type"))) {
			if (st.news(id) == null) throw new AppServer.Fail("资讯不存在");
			objType = "6";
			owner = r.s("touser");
		} else owner = ProductOps.prod(st, id).getString("user_id");
		if (!Arrays.asList("1", "2", "3", "4").contains(type)) throw new AppServer.Fail("评论类型错误");
		if (top.isEmpty()) top = "0";
		if (parent.isEmpty()) parent = "0";
		if (!"0".equals(top) && find(st.remarks, "remark_id", top) == null) throw new AppServer.Fail("评论不存在");
		String memo = r.s("memo");
		if ("1".equals(type)) {
			String t = top, ot = objType;
			if (Store.count(st.remarks, m -> id.equals(m.getString("prod_id")) && ot.equals(m.getString("obj_type")) && "1".equals(m.getString("remark_type"))
					&& t.equals(m.getString("top_remark_id")) && me.getString("user_id").equals(m.getString("from_user_id"))) > 0) throw new AppServer.Fail("您已经赞过了");
			if (memo.isEmpty()) memo = "点赞";
		} else if (memo.isEmpty() && !"4".equals(type)) throw new AppServer.Fail("评论内容不能为空");
		String to = r.s("touser").isEmpty() ? owner : r.s("touser");
		JSONObject m = o("remark_id", st.id(), "obj_type", objType, "prod_id", ord != null ? ord.getString("prod_id") : id, "order_id", ord == null ? "" : id,
				"from_user_id", me.getString("user_id"), "to_user_id", to, "remark_type", type, "memo", memo, "score", r.s("score"), "star", r.s("star"),
				"valuation", r.s("valuation"), "remark_result", r.s("score"), "top_remark_id", top, "parent_remark_id", parent, "create_time", Store.nowS(), "read", "0");
		st.remarks.add(m);
		if (ord != null) ord.put("is_remark", "1");
		if ("1".equals(objType) && !me.getString("user_id").equals(owner) && st.users.containsKey(owner))
			st.notice(owner, "4", type, id, find(st.prods, "prod_id", id).getString("is_from"), st.nick(me) + ("1".equals(type) ? " 赞了你的藏品" : " 评论了你的藏品: " + memo));
		r.message = "1".equals(type) ? "点赞成功" : "4".equals(type) ? "评价成功" : "评论成功";
		return remarkBean(st, m, me);
	}
}
