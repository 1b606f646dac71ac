// Stand-in for the WeChat open SDK: the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	int getWXAppSupportAPI();

	/** Hands a request to WeChat; false when WeChat is missing or the request is incomplete. */
	boolean sendReq(BaseReq req);

	/** Reads WeChat's answer carried by an intent and gives it to the handler; false if it carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
