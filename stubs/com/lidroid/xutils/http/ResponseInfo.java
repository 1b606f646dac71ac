/*
 * Working replacement of the xUtils HTTP API the app calls: the successful answer handed to
 * RequestCallBack.onSuccess; result holds the response body (a String for send).
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
