// Replacement of the app's server: a small plain-Java program (JDK HTTP server + fastjson) that answers
// /index.php with the operations the app sends, keeps its state in memory and serves uploaded files.
// It publishes chat messages and notices on the app's MQTT address (port 1883 of this machine) through
// the broker listening there, or through a moquette broker that it starts in-process when none listens.
package com.norvidor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/** Starts the server: {@code new AppServer(0).start()}; {@code main} takes the port (default 8089). */
public class AppServer {
	final Store store;
	private final Map<String, Op> ops = new HashMap<>();
	private final int wantedPort;
	private HttpServer http;
	private Server broker;

	public AppServer(int port) { this(port, null); }

	/** seed: the seed file; null looks for -Dappserver.seed, seed.json on the class path, stubs/server/seed.json. */
	public AppServer(int port, File seed) {
		this.wantedPort = port;
		this.store = new Store(readSeed(seed));
		AccountOps.register(ops, store);
		HomeOps.register(ops, store);
		ProductOps.register(ops, store);
		SocialOps.register(ops, store);
		OrderOps.register(ops, store);
		MoneyOps.register(ops, store);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		AppServer s = new AppServer(port, args.length > 1 ? new File(args[1]) : null);
		s.start();
		System.out.println("server listening on http://127.0.0.1:" + s.getPort() + "/index.php, MQTT on " + s.store.mqtt.getServerURI());
	}

	public synchronized AppServer start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", wantedPort), 50);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newFixedThreadPool(8));
		http.start();
		try {
			store.mqtt = new MqttClient("tcp://127.0.0.1:1883", "norvidor-server-" + getPort(), new MemoryPersistence());
			try {
				store.mqtt.connect();
			} catch (MqttException none) { // no broker listens on the MQTT address yet: this one starts
				Properties p = new Properties();
				p.setProperty("host", "127.0.0.1");
				p.setProperty("port", "1883");
				p.setProperty("persistence_enabled", "false");
				p.setProperty("telemetry_enabled", "false");
				broker = new Server();
				broker.startServer(new MemoryConfig(p));
				store.mqtt.connect();
			}
		} catch (MqttException e) {
			throw new IOException(e);
		}
		return this;
	}

	public synchronized void stop() {
		if (http != null) { http.stop(0); ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow(); http = null; }
		try { if (store.mqtt != null) { store.mqtt.disconnect(); store.mqtt.close(); } } catch (MqttException ignored) { /* the broker has gone */ }
		if (broker != null) { broker.stopServer(); broker = null; }
	}

	public int getPort() { return http == null ? -1 : http.getAddress().getPort(); }

	// ---- for tests -------------------------------------------------------------------------------
	/** The last code issued for this phone and purpose (reg, login, resetpwd, paypwd, fundaccount), or null. */
	public String lastSmsCode(String phone, String codekey) { synchronized (store) { return store.lastSms.get(phone + "|" + codekey); } }
	/** Marks a pending payment paid (order, verdict view or recharge); true when one was pending. */
	public boolean markPaid(String outTradeNo) { synchronized (store) { return store.markPaid(outTradeNo); } }
	/** The out_trade_no of the last payment started for an order / verify-result order / recharge of a user, or null. */
	public String lastPayment(String userId) { synchronized (store) { return store.lastPayOf(userId); } }
	/** Lets every token of the user lapse, so the next call answers code 2. */
	public void expireTokens(String userId) { synchronized (store) { store.expireTokens(userId); } }
	/** Ends the user's sessions on every device: tokens lapse and the silent re-login is refused. */
	public void endSessions(String userId) { synchronized (store) { store.expireTokens(userId); store.devices.values().removeIf(userId::equals); } }
	/** Lets the validity of every coupon of the user run out (as the days pass). */
	public void expireCoupons(String userId) { synchronized (store) { for (JSONObject c : store.coupons) if (userId.equals(c.getString("user_id"))) c.put("end_time", String.valueOf(Store.now() - 1)); } }
	/** user_id of the account with this phone, or null. */
	public String userIdOf(String phone) { synchronized (store) { return store.phones.get(phone); } }
	/** The user record (a copy) or null. */
	public JSONObject user(String userId) { synchronized (store) { JSONObject u = store.users.get(userId); return u == null ? null : (JSONObject) u.clone(); } }
	/** Adds delta (may be negative) to the user's points, as the points log records it. */
	public void points(String userId, int delta) { synchronized (store) { store.points(store.users.get(userId), delta, "1", "测试", "测试调整积分"); } }
	/** The expert's verdict on a paid order: result "1" genuine, "0" fake, "2" doubtful; completes the order. */
	public boolean appraise(String orderId, String result, String memo, String valuation) { return appraise(orderId, result, memo, valuation, null, 0); }
	/** The same with a voice verdict (an mp3 served under the audio path the app plays). */
	public boolean appraise(String orderId, String result, String memo, String valuation, byte[] mp3, int seconds) {
		synchronized (store) {
			String url = mp3 == null ? "" : store.save(new Req.Part("files", "verdict.mp3", "audio/mpeg", mp3), "mp3");
			return OrderOps.appraise(store, orderId, result, memo, valuation, url, seconds);
		}
	}
	/** The text of the user's last feedback, or null. */
	public String feedbackOf(String userId) { synchronized (store) { String t = null; for (JSONObject f : store.feedback) if (userId.equals(f.getString("user_id"))) t = f.getString("memo"); return t; } }
	/** The reason ids of the reports on an object (obj_type 1 user, 2 post), oldest first. */
	public java.util.List<String> reports(String objType, String objId) {
		synchronized (store) {
			java.util.List<String> out = new java.util.ArrayList<>();
			for (JSONObject r : store.reports) if (objType.equals(r.getString("obj_type")) && objId.equals(r.getString("obj_id"))) out.add(r.getString("report_opt_id"));
			return out;
		}
	}
	/** Sends a system notice to a user (as the admin would). */
	public void notice(String userId, String text) { synchronized (store) { store.notice(userId, "1", "1", "0", "0", text); } }
	/** Stores a file as an upload of this kind (img, mp3, video) is stored; returns the path it is served under. */
	public String upload(String kind, String filename, byte[] bytes) { synchronized (store) { return store.save(new Req.Part("files", filename, null, bytes), kind); } }
	/** The expert gives a paid order back unappraised (已退回), as the expert's side would; true when it was waiting. */
	public boolean giveBack(String orderId) {
		synchronized (store) {
			JSONObject ord = Store.find(store.orders, "order_id", orderId);
			if (ord == null || !"10".equals(ord.getString("status_id"))) return false;
			ord.put("status_id", "90");
			return true;
		}
	}
	/** A notice of another kind: msgType "3" order (subType "3" order, "4" return), "4" product (subType 0-6), objId the target. */
	public void notice(String userId, String msgType, String subType, String objId, String text) { synchronized (store) { store.notice(userId, msgType, subType, objId, "0", text); } }

	// ---- HTTP ------------------------------------------------------------------------------------
	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.endsWith("/index.php")) { api(ex); return; }
			if (path.startsWith("/news/news_detail.php")) { send(ex, 200, "text/html; charset=utf-8", newsPage(ex)); return; }
			if (path.startsWith("/act/")) { send(ex, 200, "text/html; charset=utf-8", actPage(ex)); return; }
			byte[] b; String type;
			synchronized (store) { Store.Upload u = store.files.get(path); b = u == null ? null : u.bytes; type = u == null ? null : u.type; }
			if (b == null && path.startsWith("/img/seed/")) { b = seedImage(path); type = "image/png"; }
			if (b == null && path.startsWith("/video/seed/")) { b = seedFile(path); type = "video/mp4"; }
			if (b == null && path.startsWith("/apk/")) { b = apk(); type = "application/vnd.android.package-archive"; }
			if (b == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			else send(ex, 200, type, b);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally { ex.close(); }
	}

	private void api(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.host = ex.getRequestHeaders().getFirst("Host");
		parseQuery(ex.getRequestURI().getRawQuery(), r.p);
		byte[] raw = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().startsWith("multipart/")) r.multipart(raw, ct);
		else if (raw.length > 0) parseQuery(new String(raw, StandardCharsets.UTF_8), r.p);
		r.body = Req.lenient(r.p.get("body"));
		String oper = r.q("oper");
		Object reply;
		Op op = ops.get(oper);
		synchronized (store) {
			store.host = r.host;
			if (op == null) reply = fail("未知的操作: " + oper);
			else {
				try {
					Object data = op.run(r);
					JSONObject o = new JSONObject(true);
					o.put("code", "1");
					o.put("message", r.message == null ? "操作成功" : r.message);
					o.put("data", data == null ? new JSONObject() : data);
					reply = o;
				} catch (Fail f) {
					reply = f.relogin ? Store.o("code", "2", "message", f.getMessage()) : fail(f.getMessage());
					if (f.data != null) ((JSONObject) reply).put("data", f.data);
				} catch (RuntimeException e) {
					e.printStackTrace();
					reply = fail("服务器错误: " + e);
				}
			}
		}
		String out = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect);
		send(ex, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
	}

	private static JSONObject fail(String msg) { return Store.o("code", "-1", "message", msg); }

	static void parseQuery(String q, Map<String, String> into) throws IOException {
		if (q == null || q.isEmpty()) return;
		for (String kv : q.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
			String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
			if (!into.containsKey(k) || !v.isEmpty()) into.put(k, v);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
		return bo.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(b); }
	}

	/** The article page the app opens in its WebView (WEB_URL + news id). */
	private byte[] newsPage(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		parseQuery(ex.getRequestURI().getRawQuery(), q);
		JSONObject n;
		synchronized (store) {
			n = store.news(q.get("id"));
			JSONObject p = q.containsKey("prod") ? Store.find(store.prods, "prod_id", q.get("prod")) : null;
			if (p != null && "1".equals(p.getString("status")) && "1".equals(p.getString("privacy_set")))
				n = Store.o("title", p.getString("prod_name"), "author", store.nick(store.users.get(p.getString("user_id"))), "memo", p.getString("memo"));
		}
		String html = n == null ? "<html><body>文章不存在</body></html>"
				: "<html><head><meta charset=\"utf-8\"><title>" + esc(n.getString("title")) + "</title></head><body><h1>"
				+ esc(n.getString("title")) + "</h1><p>" + esc(n.getString("author")) + "</p><div>" + esc(n.getString("memo")) + "</div></body></html>";
		return html.getBytes(StandardCharsets.UTF_8);
	}

	/** The campaign page (act.url): greets the user of the x-token header; its button asks the app to share (js.toshare), the app answers sharefin('1'|'0'). */
	private byte[] actPage(HttpExchange ex) {
		JSONObject act, share, u;
		synchronized (store) {
			store.host = ex.getRequestHeaders().getFirst("Host");
			act = store.seed.getJSONObject("act");
			share = store.absolute(act.getJSONObject("share"), "img", "url");
			u = store.userOfToken(ex.getRequestHeaders().getFirst("x-token"));
		}
		StringBuilder call = new StringBuilder("js.toshare(");
		for (String k : new String[]{"url", "img", "title", "memo"}) call.append(k.equals("url") ? "'" : ",'").append(esc(share.getString(k)).replace("'", "\\'")).append("'");
		String html = "<html><head><meta charset=\"utf-8\"><title>" + esc(act.getString("title")) + "</title><script>function sharefin(r){document.getElementById('result').innerHTML="
				+ "r=='1'?'分享成功':'分享未完成';}</script></head><body><h1>" + esc(act.getString("title")) + "</h1><p>" + (u == null ? "请先登录" : esc(store.nick(u)) + ",分享活动给好友")
				+ "</p><button onclick=\"" + call + ")\">分享</button><div id=\"result\"></div></body></html>";
		return html.getBytes(StandardCharsets.UTF_8);
	}

	private static String esc(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

	/** Seed data points at /img/seed/NAME.png: a small picture drawn from the name, so every seed image loads. */
	private static byte[] seedImage(String path) throws IOException {
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		int h = path.hashCode();
		g.setColor(new Color(h & 0xffffff));
		g.fillRect(0, 0, 120, 120);
		g.setColor(new Color(~h & 0xffffff));
		g.fillOval(30, 30, 60, 60);
		g.dispose();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bo);
		return bo.toByteArray();
	}

	/** The package behind the seed's download link: a zip laid out as an APK, naming the seed's version. */
	private byte[] apk() throws IOException {
		JSONObject v;
		synchronized (store) { v = store.seed.getJSONObject("version"); }
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bo)) {
			java.util.zip.ZipEntry manifest = new java.util.zip.ZipEntry("AndroidManifest.xml");
			manifest.setTime(0);
			zip.putNextEntry(manifest);
			zip.write(("<manifest package=\"com.norvidor\" versionCode=\"" + v.getString("version") + "\" versionName=\""
					+ v.getString("version_name") + "\"/>").getBytes(StandardCharsets.UTF_8));
			java.util.zip.ZipEntry dex = new java.util.zip.ZipEntry("classes.dex");
			byte[] code = new byte[200 * 1024];
			new java.util.Random(Store.num(v.get("version"))).nextBytes(code);
			dex.setTime(0);
			zip.putNextEntry(dex);
			zip.write(code);
		}
		return bo.toByteArray();
	}

	/** The folder of the seed file: seed media (the news video) lie beside it, under their paths. */
	private File seedDir;

	private JSONObject readSeed(File seed) {
		try {
			if (seed == null && System.getProperty("appserver.seed") != null) seed = new File(System.getProperty("appserver.seed"));
			if (seed != null) return parseSeed(seed);
			InputStream in = AppServer.class.getResourceAsStream("/seed.json");
			if (in != null) try (InputStream i = in) { return JSON.parseObject(new String(readAll(i), StandardCharsets.UTF_8)); }
			for (String p : new String[]{"stubs/server/seed.json", "seed.json", "../stubs/server/seed.json"}) {
				File f = new File(p);
				if (f.isFile()) return parseSeed(f);
			}
		} catch (IOException e) {
			throw new IllegalStateException("seed file unreadable", e);
		}
		throw new IllegalStateException("seed.json not found (set -Dappserver.seed=PATH)");
	}

	private JSONObject parseSeed(File f) throws IOException {
		seedDir = f.getAbsoluteFile().getParentFile();
		return JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
	}

	/** A seed medium by its path (/video/seed/NAME), or null. */
	private byte[] seedFile(String path) throws IOException {
		File f = new File(seedDir, "video/seed/" + new File(path).getName());
		return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}

	/** One operation: returns the reply's data (null = {}), or throws Fail. */
	interface Op { Object run(Req r) throws Fail; }

	/** A failed operation: code -1 with message, or code 2 (token unknown or lapsed). */
	static class Fail extends Exception {
		final boolean relogin;
		Object data;
		Fail(String msg) { this(msg, false); }
		Fail(String msg, boolean relogin) { super(msg); this.relogin = relogin; }
	}
}
