// Replacement of the app's server: account operations (login, reg, SMS codes, passwords, logout, user
// info, avatar, real-name photos, pay password).
package com.norvidor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.norvidor.server.Store.o;

final class AccountOps {
	private AccountOps() { }

	/** md5("") — what the SMS login sends as its password. */
	private static final String MD5_EMPTY = "d41d8cd98f00b204e9800998ecf8427e";
	private static final List<String> PUBLIC_KEYS = Arrays.asList("reg", "login", "resetpwd");

	static void register(Map<String, AppServer.Op> ops, Store st) {
		Map<String, String> devTokens = new HashMap<>();

		ops.put("login", r -> {
			String uuid = r.q("uuid");
			if ("1".equals(r.q("gettoken"))) {
				// silent re-login: the device bound at the last real login says who this is
				String uid = st.devices.get(uuid);
				if (uuid.isEmpty() || uid == null || !st.users.containsKey(uid)) throw new AppServer.Fail("登录已失效,请重新登录");
				String tok = devTokens.get(uuid);
				if (st.userOfToken(tok) == null || !uid.equals(st.tokens.get(tok).getString("user_id"))) devTokens.put(uuid, tok = st.newToken(uid));
				return loginBean(st, st.users.get(uid), tok);
			}
			String phone = r.need("cellphone", "请输入手机号");
			String uid = st.phones.get(phone);
			if (uid == null) throw new AppServer.Fail("该手机号尚未注册");
			JSONObject u = st.users.get(uid);
			if ("1".equals(r.s("sms"))) st.checkSms(phone, "login", r.need("checkcode", "请输入验证码"));
			else if (r.s("passwd").isEmpty() || MD5_EMPTY.equals(r.s("passwd")) || !r.s("passwd").equalsIgnoreCase(u.getString("passwd")))
				throw new AppServer.Fail("手机号或密码错误");
			String tok = st.newToken(uid);
			bind(st, devTokens, uuid, uid, tok, r);
			r.message = "登录成功";
			return loginBean(st, u, tok);
		});

		ops.put("reg", r -> {
			String phone = r.need("cellphone", "请输入手机号");
			String pw = r.need("passwd", "请输入密码");
			if (st.phones.containsKey(phone)) throw new AppServer.Fail("该手机号已注册");
			Long at = st.verifiedReg.get(phone);
			if (at == null || at < Store.now() - 1800) throw new AppServer.Fail("请先验证手机号");
			st.verifiedReg.remove(phone);
			JSONObject u = st.newUser(o("cellphone", phone, "passwd", pw.toLowerCase(),
					"country_code", r.s("country_code").isEmpty() ? "86" : r.s("country_code"), "country_id", r.s("country_id").isEmpty() ? "1" : r.s("country_id")));
			long pts = Store.num(st.seed.getString("points_on_register"));
			if (pts > 0) st.points(u, pts, "1", "注册", "注册赠送积分");
			String tok = st.newToken(u.getString("user_id"));
			bind(st, devTokens, r.q("uuid"), u.getString("user_id"), tok, r);
			r.message = "注册成功";
			return loginBean(st, u, tok);
		});

		ops.put("logout", r -> {
			String uuid = r.q("uuid");
			String tok = devTokens.remove(uuid);
			if (tok != null) st.tokens.remove(tok);
			if (!r.q("token").isEmpty()) st.tokens.remove(r.q("token"));
			st.devices.remove(uuid);
			r.message = "已退出登录";
			return null;
		});

		ops.put("smscode", r -> {
			String key = r.need("codekey", "缺少验证码类型");
			String phone;
			if (PUBLIC_KEYS.contains(key)) {
				phone = r.need("cellphone", "请输入手机号");
				if (!phone.matches("\\d{5,15}")) throw new AppServer.Fail("手机号格式不正确");
				boolean known = st.phones.containsKey(phone);
				if ("reg".equals(key) && known) throw new AppServer.Fail("该手机号已注册");
				if (!"reg".equals(key) && !known) throw new AppServer.Fail("该手机号尚未注册");
			} else {
				phone = st.auth(r).getString("cellphone");
			}
			st.issueSms(phone, key);
			r.message = "验证码已发送";
			return null;
		});

		ops.put("verifysmscode", r -> {
			String phone = r.need("cellphone", "请输入手机号");
			String key = r.s("codekey").isEmpty() ? "reg" : r.s("codekey");
			if ("reg".equals(key) && st.phones.containsKey(phone)) throw new AppServer.Fail("该手机号已注册");
			st.checkSms(phone, key, r.need("checkcode", "请输入验证码"));
			if ("reg".equals(key)) st.verifiedReg.put(phone, Store.now());
			r.message = "验证成功";
			return null;
		});

		ops.put("resetpwd", r -> {
			String phone = r.need("cellphone", "请输入手机号");
			String uid = st.phones.get(phone);
			if (uid == null) throw new AppServer.Fail("该手机号尚未注册");
			String pw = r.need("passwd", "请输入新密码");
			st.checkSms(phone, "resetpwd", r.need("checkcode", "请输入验证码"));
			st.users.get(uid).put("passwd", pw.toLowerCase());
			r.message = "密码已重置";
			return null;
		});

		ops.put("alterpwd", r -> {
			JSONObject u = st.auth(r);
			if (!r.s("oldpasswd").equalsIgnoreCase(u.getString("passwd"))) throw new AppServer.Fail("原密码错误");
			u.put("passwd", r.need("passwd", "请输入新密码").toLowerCase());
			r.message = "密码修改成功";
			return null;
		});

		ops.put("getuserinfo", r -> loginBean(st, st.auth(r), r.q("token")));

		ops.put("setuserinfo", r -> {
			JSONObject u = st.auth(r);
			String type = r.s("type"), value = r.s("value");
			if ("username".equals(type)) u.put("user_name", value);
			else if ("nickname".equals(type)) {
				if (value.isEmpty()) throw new AppServer.Fail("昵称不能为空");
				u.put("nickname", value);
			} else if ("signature".equals(type)) u.put("signature", value);
			else throw new AppServer.Fail("不支持的修改类型");
			r.message = "修改成功";
			return null;
		});

		ops.put("setuserthumb", r -> {
			JSONObject u = st.auth(r);
			Req.Part f = null;
			for (Req.Part p : r.files) if ("files".equals(p.name) || f == null) f = p;
			if (f == null || f.bytes.length == 0) throw new AppServer.Fail("请选择头像图片");
			u.put("thumb", st.save(f, "img"));
			return st.thumb(u.getString("thumb"));
		});

		ops.put("addidcardpic", r -> {
			JSONObject u = st.auth(r);
			if (r.files.size() < 3) throw new AppServer.Fail("请上传身份证正反面及手持身份证照片");
			List<String> paths = new java.util.ArrayList<>();
			for (Req.Part p : r.files) paths.add(st.save(p, "img"));
			u.put("idcard", paths);
			u.put("is_realname", "2");
			r.message = "提交成功,请等待审核";
			return null;
		});

		ops.put("setpaypasswd", r -> {
			JSONObject u = st.auth(r);
			String pw = r.need("paypasswd", "请输入支付密码");
			st.checkSms(u.getString("cellphone"), "paypwd", r.need("checkcode", "请输入验证码"));
			u.put("paypasswd", pw.toLowerCase());
			r.message = "支付密码设置成功";
			return null;
		});

		ops.put("test", r -> o("time", Store.nowS()));
	}

	private static void bind(Store st, Map<String, String> devTokens, String uuid, String uid, String tok, Req r) {
		if (uuid.isEmpty()) return;
		st.devices.put(uuid, uid);
		devTokens.put(uuid, tok);
		if (!r.q("devicetoken").isEmpty()) st.users.get(uid).put("devicetoken", r.q("devicetoken"));
	}

	/** LoginBean: user_thumb is the avatar's ImageThumbBean as JSON text (or "" without one). */
	static JSONObject loginBean(Store st, JSONObject u, String token) {
		String thumb = u.getString("thumb");
		return o("user_id", u.getString("user_id"), "user_key", u.getString("user_key"), "token", token, "cellphone", u.getString("cellphone"),
				"user_name", u.getString("user_name"), "nickname", st.nick(u), "signature", u.getString("signature"),
				"country_code", u.getString("country_code"), "country_id", u.getString("country_id"), "is_realname", u.getString("is_realname"),
				"user_type", u.getString("user_type"), "user_thumb", thumb == null || thumb.isEmpty() ? "" : JSON.toJSONString(st.thumb(thumb)));
	}
}
