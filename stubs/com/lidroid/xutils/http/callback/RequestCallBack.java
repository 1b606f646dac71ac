/*
 * Working replacement of the xUtils HTTP API the app calls: the callback of HttpUtils.send.
 * HttpUtils runs every method of it on the main thread: onStart before the request goes out,
 * onLoading while the answer is read, then onSuccess (2xx) or onFailure.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/**
	 * @param total bytes expected (-1 if the server gave no length)
	 * @param current bytes received so far
	 * @param isUploading true while the request body is sent, false while the answer is read
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
