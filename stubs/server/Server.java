/*
 * The backend stand-in (stubs/server): a small working server that replaces the app's backend.
 * It runs in its own process (main), HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443, and answers
 * each path the app calls under /app-api/ with JSON in the shapes the app's domain classes parse
 * ({code: SUCCESS | BUSINESS_ERROR | INVALID_SESSION | EXCEPTION, msg, data, totalCount}),
 * computed from the request and the in-memory state seeded from stubs/server/seed.json.
 *
 * Usage: java server.Server <keystore.p12 (password changeit)> [seed.json]
 */
package server;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class Server {
	/** Path prefix (without leading slash, e.g. "api/shop/list") to its handler. */
	private static final Map<String, Route> ROUTES = new TreeMap<String, Route>();
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** "path name" of each session token, password or auth code that came over plain http, until test/plain-secrets reads them. */
	static final java.util.List<String> PLAIN_SECRETS = new java.util.ArrayList<String>();

	/** Registers a handler; a request goes to the longest prefix that matches whole path segments. */
	public static synchronized void route(String pathPrefix, Route r) {
		ROUTES.put(pathPrefix.replaceAll("^/+|/+$", ""), r);
	}

	/** A failure answered as {code, msg}; thrown from anywhere inside a handler. */
	public static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final Object body;

		Fail(Object body) {
			super(String.valueOf(body));
			this.body = body;
		}
	}

	public static Map<String, Object> ok(Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", "SUCCESS");
		m.put("msg", "操作成功");
		m.put("data", data);
		return m;
	}

	/** One page of a list, with the count of all matches as totalCount. */
	public static Map<String, Object> page(java.util.List<?> all, int page, int pageSize) {
		int from = Math.max(0, (Math.max(page, 1) - 1) * pageSize);
		Map<String, Object> m = ok(all.subList(Math.min(from, all.size()), Math.min(from + pageSize, all.size())));
		m.put("totalCount", String.valueOf(all.size()));
		return m;
	}

	public static Map<String, Object> error(String code, String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", code);
		m.put("msg", msg);
		return m;
	}

	/** Throws a BUSINESS_ERROR answer. */
	public static Fail fail(String msg) {
		return new Fail(error("BUSINESS_ERROR", msg));
	}

	/** The signed-in user of the request, or an INVALID_SESSION answer when the token is unknown. */
	public static Store.User signedIn(Req req) {
		Store.User u = req.user();
		if (u == null) throw new Fail(error("INVALID_SESSION", "登录已失效，请重新登录"));
		return u;
	}

	static Route find(Req req) {
		String p = req.path.replaceAll("^/+", "");
		String best = null;
		synchronized (Server.class) {
			for (String k : ROUTES.keySet()) {
				if ((p.equals(k) || p.startsWith(k + "/") || k.isEmpty()) && (best == null || k.length() > best.length())) best = k;
			}
			if (best == null) return null;
			req.tail = p.length() > best.length() ? p.substring(best.length()).replaceAll("^/+", "") : "";
			return ROUTES.get(best);
		}
	}

	static void serve(HttpExchange ex) {
		int status = 200;
		Object out;
		String type = "application/json;charset=UTF-8";
		try {
			Req req = new Req(ex);
			for (Map.Entry<String, String> p : req.params.entrySet()) {
				if (!(ex instanceof com.sun.net.httpserver.HttpsExchange) && p.getKey().matches("t|authCode|.*[pP]assword")
						&& !p.getValue().isEmpty() && !"null".equals(p.getValue())) {
					synchronized (PLAIN_SECRETS) {
						PLAIN_SECRETS.add(req.path + " " + p.getKey());
					}
				}
			}
			Route r = find(req);
			if (r == null) {
				status = 404;
				out = error("EXCEPTION", "no such path: " + req.path);
			} else {
				try {
					synchronized (Store.get()) {
						out = r.handle(req);
					}
				} catch (Fail f) {
					out = f.body;
				}
			}
			System.out.println(req.method + " " + req.path + " " + req.params + " -> "
					+ (out instanceof Map ? ((Map<?, ?>) out).get("code") : out instanceof byte[] ? ((byte[]) out).length + " bytes" : ""));
		} catch (Throwable e) {
			e.printStackTrace();
			status = 500;
			out = error("EXCEPTION", String.valueOf(e));
		}
		try {
			byte[] b;
			if (out instanceof byte[]) {
				b = (byte[]) out;
				type = b.length > 4 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G' ? "image/png" : "application/octet-stream";
			} else {
				b = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, b.length);
			OutputStream os = ex.getResponseBody();
			os.write(b);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: server.Server <keystore.p12> [seed.json]");
			System.exit(2);
		}
		Store.load(args.length > 1 ? args[1] : "stubs/server/seed.json");
		route("test/auth-code", req -> {
			String code = Store.get().authCodes.get(req.param("mobile"));
			return code == null ? error("BUSINESS_ERROR", "no code for " + req.param("mobile")) : ok(code);
		});
		route("test/plain-secrets", req -> {
			synchronized (PLAIN_SECRETS) {
				Map<String, Object> m = ok(new java.util.ArrayList<String>(PLAIN_SECRETS));
				PLAIN_SECRETS.clear();
				return m;
			}
		});
		UserApi.register();
		ShopApi.register();
		// other route files register here, one line each (e.g. OrderApi.register();)
		OrderApi.register();
		ServiceApi.register();

		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(args[0])) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		ExecutorService pool = Executors.newFixedThreadPool(8);
		final HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		final HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		http.createContext("/", Server::serve);
		https.createContext("/", Server::serve);
		http.setExecutor(pool);
		https.setExecutor(pool);
		http.start();
		https.start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			http.stop(0);
			https.stop(0);
			pool.shutdownNow();
			System.out.println("SERVER STOPPED");
		}));
		System.out.println("SERVER READY");
		System.out.flush();
	}
}
