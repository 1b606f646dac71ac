/*
 * Working replacement of the xUtils HTTP API the app calls: holds the request methods that
 * HttpUtils.send takes (GET puts the params in the query string, POST sends them as a body).
 */
package com.lidroid.xutils.http.client;

public final class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		GET, POST
	}
}
