/*
 * Sends asynchronous HTTP requests through one shared xUtils HttpUtils. The singleton captures the
 * cookie store of that client's DefaultHttpClient once, and every GET, POST or upload reattaches
 * it, so cookies set by one response go out on later requests. Parameters come in as maps; GET
 * puts them in the query string, POST and upload in the body, and results arrive on the supplied
 * callback.
 */
package com.calmeria.appname.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetUtils {
	private static HttpUtils httpUtils;
	private static NetUtils instance;
	private CookieStore cookieStore;

	/**
	 * Lazily creates the single instance; its constructor also creates the shared HttpUtils.
	 */
	public static NetUtils getInstance() {
		if (instance == null) {
			instance = new NetUtils();
		}
		return instance;
	}

	private NetUtils() {
		httpUtils = getHttpUtilsInstance();
		// The cast requires HttpUtils to wrap a DefaultHttpClient; the cookie store taken here is
		// reused for every request.
		DefaultHttpClient dhc = (DefaultHttpClient) httpUtils.getHttpClient();
		cookieStore = dhc.getCookieStore();
	}

	public static synchronized HttpUtils getHttpUtilsInstance() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}

	public void httpGet(String url, Map<String, String> parameters,
			RequestCallBack<String> requestCallBack) {
		Logger.i(url);
		RequestParams params = new RequestParams();
		// A random "r" value makes each GET URL differ, so a cached response for an identical URL
		// is not reused.
		params.addQueryStringParameter("r", Math.random() + "");
		// A null map sends only the "r" parameter.
		if (parameters!=null) {
			
			Logger.i("参数:" + parameters.toString());
			Iterator<Map.Entry<String, String>> stringIterator = parameters
					.entrySet().iterator();
			while (stringIterator.hasNext()) {
				Map.Entry<String, String> entry = stringIterator.next();
				String key = entry.getKey();
				String val = entry.getValue();
				params.addQueryStringParameter(key, val);
			}
		}
		
		// Configuration lives on the shared HttpUtils, so it is reapplied before each send: cookie
		// store plus 15000 ms connect and socket timeouts.
		httpUtils.configCookieStore(cookieStore);
		httpUtils.configTimeout(15000);
		httpUtils.configSoTimeout(15000);

		
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, requestCallBack);
		
		
	}

	public void httpPost(String url, Map<String, String> parameters,
			RequestCallBack<String> requestCallBack) {
		Logger.i(url);
		RequestParams params = new RequestParams();
		if(parameters!=null){
			Logger.i("参数:" + parameters.toString());
			Iterator<Map.Entry<String, String>> stringIterator = parameters
					.entrySet().iterator();
			while (stringIterator.hasNext()) {
				Map.Entry<String, String> entry = stringIterator.next();
				String key = entry.getKey();
				String val = entry.getValue();
				params.addBodyParameter(key, val);
			}
		}
		
		httpUtils.configCookieStore(cookieStore);
		httpUtils.configTimeout(15000);
		httpUtils.configSoTimeout(15000);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, requestCallBack);
	}

	/**
	 * 上传
	 */
	public void upload(Map<String, String> stringParams,
			Map<String, File> fileParams, String url,
			RequestCallBack requestCallBack) {

		Logger.i(url);
		Logger.i("参数:" + stringParams);

		RequestParams params = new RequestParams();

		if (stringParams != null) {
			Iterator<Map.Entry<String, String>> stringIterator = stringParams
					.entrySet().iterator();
			while (stringIterator.hasNext()) {
				Map.Entry<String, String> entry = stringIterator.next();
				String key = entry.getKey();
				String val = entry.getValue();
				params.addBodyParameter(key, val);
			}
		}
		
		if(fileParams!=null){
			Iterator<Map.Entry<String, File>> fileIterator = fileParams.entrySet()
					.iterator();
			while (fileIterator.hasNext()) {
				Map.Entry<String, File> entry = fileIterator.next();
				String key = entry.getKey();
				File file = entry.getValue();
				params.addBodyParameter(key, file);
			}
		}

		// Only the socket timeout is set here; the connection timeout stays as last configured on
		// the shared instance.
		httpUtils.configCookieStore(cookieStore);
		httpUtils.configSoTimeout(15000);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, requestCallBack);

	}

}
