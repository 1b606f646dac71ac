/*
 * Working replacement of the xUtils HTTP API the app calls: HttpUtils sends a request
 * through httpclient's DefaultHttpClient (pooled, so several requests may run at once) on a
 * background thread and runs the RequestCallBack on the main thread (onStart, onLoading while
 * the answer is read, then onSuccess with the body as a String, or onFailure: a non-2xx answer
 * gives an HttpException carrying the status code). GET puts the params in the query string;
 * POST sends the body params form-encoded in UTF-8, or multipart when a file was added.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpInetSocketAddress;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Unlike xUtils, whose send returns an HttpHandler that can cancel the request and which retries a
 * failed request by default, send here returns nothing and makes a single attempt, so a request
 * cannot be stopped once queued and any I/O failure goes straight to onFailure.
 */
@SuppressWarnings("deprecation")
public class HttpUtils {

	private static final int DEFAULT_TIMEOUT = 15000;

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils-" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});

	private final DefaultHttpClient httpClient;

	public HttpUtils() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		registry.register(new Scheme("https", 443, new TlsSocketFactory()));
		PoolingClientConnectionManager connectionManager = new PoolingClientConnectionManager(registry);
		connectionManager.setMaxTotal(20);
		connectionManager.setDefaultMaxPerRoute(10);
		httpClient = new DefaultHttpClient(connectionManager);
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, DEFAULT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, DEFAULT_TIMEOUT);
	}

	/** The client every request goes through (a DefaultHttpClient). */
	public HttpClient getHttpClient() {
		return httpClient;
	}

	/** Cookies of later requests are read from and stored into this store. */
	public HttpUtils configCookieStore(CookieStore cookieStore) {
		httpClient.setCookieStore(cookieStore);
		return this;
	}

	/** Connect timeout in milliseconds. */
	public HttpUtils configTimeout(int timeout) {
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
		return this;
	}

	/** Read (socket) timeout in milliseconds. */
	public HttpUtils configSoTimeout(int timeout) {
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
		return this;
	}

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		if (callBack != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onStart();
				}
			});
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpUriRequest request = buildRequest(method, url, params);
					String body = execute(request, mainHandler, callBack);
					@SuppressWarnings("unchecked")
					final ResponseInfo<T> info = new ResponseInfo<T>((T) body);
					if (callBack != null) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(info);
							}
						});
					}
				} catch (Exception e) {
					final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
					if (callBack != null) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onFailure(error, error.getMessage());
							}
						});
					}
				}
			}
		});
	}

	private static HttpUriRequest buildRequest(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws IOException, URISyntaxException {
		URI uri = toUri(url, params == null ? null : params.getQueryStringParams());
		if (method == HttpRequest.HttpMethod.POST) {
			HttpPost post = new HttpPost(uri);
			HttpEntity entity = params == null ? null : params.getEntity();
			if (entity != null) {
				post.setEntity(entity);
			}
			return post;
		}
		// Every method other than POST is sent as a GET in this stub, whereas xUtils sends PUT,
		// DELETE, HEAD and its other methods as themselves.
		return new HttpGet(uri);
	}

	/** Appends the query parameters (UTF-8 encoded) and escapes what the caller's URL left raw. */
	private static URI toUri(String url, List<NameValuePair> query) throws URISyntaxException, MalformedURLException {
		String base;
		try {
			base = new URI(url).toASCIIString();
		} catch (URISyntaxException e) {
			URL u = new URL(url);
			base = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(),
					u.getRef()).toASCIIString();
		}
		if (query == null || query.isEmpty()) {
			return new URI(base);
		}
		String fragment = "";
		int hash = base.indexOf('#');
		if (hash >= 0) {
			fragment = base.substring(hash);
			base = base.substring(0, hash);
		}
		String separator = base.indexOf('?') < 0 ? "?" : (base.endsWith("?") || base.endsWith("&") ? "" : "&");
		return new URI(base + separator + URLEncodedUtils.format(query, "UTF-8") + fragment);
	}

	private <T> String execute(HttpUriRequest request, Handler mainHandler, final RequestCallBack<T> callBack)
			throws IOException, HttpException {
		HttpResponse response = httpClient.execute(request);
		HttpEntity entity = response.getEntity();
		try {
			int status = response.getStatusLine().getStatusCode();
			if (status < 200 || status >= 300) {
				String reason = response.getStatusLine().getReasonPhrase();
				throw new HttpException(status, reason == null || reason.isEmpty() ? "HTTP " + status : reason);
			}
			if (entity == null) {
				return "";
			}
			final long total = entity.getContentLength();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = entity.getContent();
			try {
				byte[] buffer = new byte[8192];
				long current = 0;
				long reported = -1;
				long lastReportTime = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (callBack != null && now - lastReportTime >= 100) {
						lastReportTime = now;
						reported = current;
						postLoading(mainHandler, callBack, total, current);
					}
				}
				if (callBack != null && reported != current) {
					postLoading(mainHandler, callBack, total, current);
				}
			} finally {
				in.close();
			}
			Charset charset = null;
			try {
				ContentType contentType = ContentType.get(entity);
				charset = contentType == null ? null : contentType.getCharset();
			} catch (RuntimeException ignored) {
				// an unknown or malformed charset falls back to UTF-8
			}
			return new String(out.toByteArray(), charset != null ? charset : StandardCharsets.UTF_8);
		} finally {
			EntityUtils.consumeQuietly(entity);
		}
	}

	private static <T> void postLoading(Handler mainHandler, final RequestCallBack<T> callBack, final long total,
			final long current) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The last argument is always false because this stub reports only the download of
				// the answer; xUtils also reports the upload of a request body, passing true for
				// it.
				callBack.onLoading(total, current, false);
			}
		});
	}

	/**
	 * HTTPS sockets from the platform's default SSLSocketFactory (its trust store), with the
	 * server's host name checked against its certificate.
	 */
	private static final class TlsSocketFactory implements SchemeLayeredSocketFactory {

		private final HostnameVerifier hostnameVerifier = new DefaultHostnameVerifier();

		@Override
		public Socket createSocket(HttpParams params) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(Socket sock, InetSocketAddress remoteAddress, InetSocketAddress localAddress,
				HttpParams params) throws IOException {
			Socket plain = sock != null ? sock : new Socket();
			if (localAddress != null) {
				plain.bind(localAddress);
			}
			plain.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
			try {
				plain.connect(remoteAddress, HttpConnectionParams.getConnectionTimeout(params));
			} catch (SocketTimeoutException e) {
				plain.close();
				throw new ConnectTimeoutException("Connect to " + remoteAddress + " timed out");
			}
			String host = remoteAddress instanceof HttpInetSocketAddress
					? ((HttpInetSocketAddress) remoteAddress).getHttpHost().getHostName()
					: remoteAddress.getHostName();
			return createLayeredSocket(plain, host, remoteAddress.getPort(), params);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params)
				throws IOException {
			SSLSocket ssl = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory()
					.createSocket(socket, target, port, true);
			try {
				ssl.startHandshake();
				if (!hostnameVerifier.verify(target, ssl.getSession())) {
					throw new SSLPeerUnverifiedException("Host name '" + target + "' does not match the certificate");
				}
			} catch (IOException e) {
				ssl.close();
				throw e;
			}
			return ssl;
		}

		@Override
		public boolean isSecure(Socket sock) {
			return sock instanceof SSLSocket;
		}
	}
}
