/*
 * The backend stand-in (stubs/server): one request as the handlers see it.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/** Method, normalised path, the tail after the matched prefix, query + form parameters, the signed-in user. */
public class Req {
	public final String method;
	/** The path without the /app-api prefix and with repeated slashes folded, e.g. "/api/shop/list". */
	public final String path;
	/** What follows the matched route prefix, without leading slash (e.g. the shopId of "api/shop/{shopId}"). */
	public String tail = "";
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final Map<String, String> headers = new LinkedHashMap<String, String>();
	/** Every value of each parameter, for keys the app sends more than once (e.g. specialOfferIds, couponIds). */
	public final Map<String, java.util.List<String>> multi = new LinkedHashMap<String, java.util.List<String>>();
	public final HttpExchange exchange;

	Req(HttpExchange ex) throws Exception {
		this.exchange = ex;
		this.method = ex.getRequestMethod();
		String p = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
		p = URLDecoder.decode(p, "UTF-8");
		if (p.startsWith("/app-api/")) p = p.substring("/app-api".length());
		if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
		this.path = p;
		parse(ex.getRequestURI().getRawQuery());
		for (String h : ex.getRequestHeaders().keySet()) headers.put(h.toLowerCase(), ex.getRequestHeaders().getFirst(h));
		String ct = headers.get("content-type");
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) bo.write(b, 0, n);
		String body = new String(bo.toByteArray(), StandardCharsets.UTF_8);
		if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) parseMultipart(body, ct);
		else if (body.length() > 0 && (ct == null || ct.toLowerCase().contains("x-www-form-urlencoded"))) parse(body);
	}

	private void parse(String q) throws Exception {
		if (q == null || q.isEmpty()) return;
		for (String kv : q.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
			String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
			params.put(k, v);
			multi.computeIfAbsent(k, x -> new java.util.ArrayList<String>()).add(v);
		}
	}

	/** Text parts of a multipart body (file parts are skipped). */
	private void parseMultipart(String body, String ct) {
		int bi = ct.indexOf("boundary=");
		if (bi < 0) return;
		String boundary = "--" + ct.substring(bi + 9).replace("\"", "").split(";")[0].trim();
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int he = part.indexOf("\r\n\r\n");
			if (he < 0) continue;
			String head = part.substring(0, he);
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!m.find() || head.contains("filename=")) continue;
			String v = part.substring(he + 4);
			if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
			params.put(m.group(1), v);
			multi.computeIfAbsent(m.group(1), x -> new java.util.ArrayList<String>()).add(v);
		}
	}

	/** All non-empty values sent under that name, comma-separated lists split up (empty list when absent). */
	public java.util.List<String> values(String name) {
		java.util.List<String> l = new java.util.ArrayList<String>();
		for (String v : multi.getOrDefault(name, java.util.Collections.<String>emptyList()))
			for (String x : v.split(",")) if (!x.trim().isEmpty() && !l.contains(x.trim())) l.add(x.trim());
		return l;
	}

	public String param(String name) {
		return params.get(name);
	}

	/** The parameter, or def when it is missing, empty or the text "null" (what a null value in the app's map becomes). */
	public String param(String name, String def) {
		String v = params.get(name);
		return v == null || v.isEmpty() || "null".equals(v) ? def : v;
	}

	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	public double doubleParam(String name, double def) {
		try {
			return Double.parseDouble(params.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** The user the `t` token belongs to, or null when the token is missing or unknown. */
	public Store.User user() {
		return Store.get().userByToken(param("t"));
	}
}
