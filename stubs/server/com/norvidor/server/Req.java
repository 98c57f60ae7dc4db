// Replacement of the app's server: one request to /index.php, its merged parameters (query, form or
// multipart), the parsed `body` JSON and the uploaded file parts.
package com.norvidor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {
	final Map<String, String> p = new HashMap<>();
	final List<Part> files = new ArrayList<>();
	JSONObject body = new JSONObject();
	String host;
	/** Set by Store.auth / Store.viewer. */
	JSONObject user;
	/** Message sent with a success reply. */
	String message;

	static final class Part {
		final String name, filename, type;
		final byte[] bytes;
		Part(String name, String filename, String type, byte[] bytes) { this.name = name; this.filename = filename; this.type = type; this.bytes = bytes; }
	}

	/** A request parameter; "" when absent or the text "null" (the app appends nulls raw). */
	String q(String k) {
		String v = p.get(k);
		return v == null || "null".equals(v) ? "" : v;
	}

	/** A value of the body JSON as text; "" when absent. The app sends line breaks as the text chr(13). */
	String s(String k) {
		String v = body.getString(k);
		return v == null || "null".equals(v) ? "" : v.replace("chr(13)", "\n").trim();
	}

	boolean has(String k) { return body.containsKey(k); }

	/** A body value that must be present. */
	String need(String k, String msg) throws AppServer.Fail {
		String v = s(k);
		if (v.isEmpty()) throw new AppServer.Fail(msg);
		return v;
	}

	/** page from 1; empty or unreadable means 1. */
	int page() {
		try { return Math.max(1, Integer.parseInt(q("page").trim())); } catch (NumberFormatException e) { return 1; }
	}

	/** Absolute URL on this server, for the few fields the app opens as they are. */
	String abs(String path) { return "http://" + (host == null ? "127.0.0.1" : host) + path; }

	String uid() { return user == null ? "" : user.getString("user_id"); }

	private static final Pattern KEY = Pattern.compile("\"([A-Za-z_][A-Za-z0-9_]*)\"\\s*:\\s*");

	/** The body as JSON; text built by hand with an unescaped quote is read key by key. */
	static JSONObject lenient(String text) {
		if (text == null || text.trim().isEmpty()) return new JSONObject();
		try {
			Object o = JSON.parse(text);
			if (o instanceof JSONObject) return (JSONObject) o;
		} catch (RuntimeException ignored) {
			// read below
		}
		JSONObject out = new JSONObject();
		Matcher m = KEY.matcher(text);
		List<int[]> keys = new ArrayList<>();
		List<String> names = new ArrayList<>();
		while (m.find()) {
			// a key starts after the opening '{' or after ',' (possibly with spaces)
			int b = m.start() - 1;
			while (b >= 0 && Character.isWhitespace(text.charAt(b))) b--;
			if (b >= 0 && (text.charAt(b) == '{' && text.substring(0, b).trim().isEmpty() || text.charAt(b) == ',')) { keys.add(new int[]{m.end(), b}); names.add(m.group(1)); }
		}
		for (int i = 0; i < keys.size(); i++) {
			int from = keys.get(i)[0];
			int to = i + 1 < keys.size() ? keys.get(i + 1)[1] : text.lastIndexOf('}');
			if (to < from) continue;
			String v = text.substring(from, to).trim();
			if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
			out.put(names.get(i), v);
		}
		return out;
	}

	/** Reads multipart/form-data: text parts into p, file parts into files. */
	void multipart(byte[] raw, String contentType) {
		int bi = contentType.indexOf("boundary=");
		if (bi < 0) return;
		String boundary = contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(raw, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
			start += 2; // CRLF
			int next = indexOf(raw, delim, start);
			if (next < 0) break;
			int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) break;
			String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
			int dataFrom = headEnd + 4, dataTo = next - 2;
			byte[] data = new byte[Math.max(0, dataTo - dataFrom)];
			System.arraycopy(raw, dataFrom, data, 0, data.length);
			String name = attr(head, "name"), filename = attr(head, "filename"), type = "application/octet-stream";
			for (String line : head.split("\r\n"))
				if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
			if (filename != null) files.add(new Part(name, filename, type, data));
			else if (name != null) p.put(name, new String(data, StandardCharsets.UTF_8));
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] pat, int from) {
		outer:
		for (int i = Math.max(0, from); i <= a.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) if (a[i + j] != pat[j]) continue outer;
			return i;
		}
		return -1;
	}
}
