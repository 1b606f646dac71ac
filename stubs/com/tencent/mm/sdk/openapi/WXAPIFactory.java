// Stand-in for the WeChat open SDK (payment): there is no WeChat client. WeChat counts as installed
// only when `installed` is set (by a test, or the JVM setting -Dwechat.installed=true), and every
// payment is answered unpaid: the user cancelled (errCode -2). Only test code may set `paid`, which
// makes payments answer done (errCode 0); nothing else sets it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	/** Test-only switch: payments answer errCode 0 instead of -2. */
	public static volatile boolean paid = false;

	/** Whether a WeChat client is present. */
	public static volatile boolean installed = Boolean.getBoolean("wechat.installed");

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context, appId);
	}
}
