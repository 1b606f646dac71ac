// Stand-in for the WeChat open SDK: a request the app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
	public String openId;

	public abstract int getType();

	/** Whether the request carries all it needs. */
	public abstract boolean checkArgs();
}
