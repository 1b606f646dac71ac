// Stand-in for the WeChat open SDK: the handle given by WXAPIFactory. A payment request is answered
// as WeChat answers it: after the user leaves WeChat, the app's <package>.wxapi.WXPayEntryActivity
// is started with the result in its intent, and that activity passes the intent to handleIntent.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

class StandInWXAPI implements IWXAPI {
	private static final int SUPPORTED_API = 0x21020001; // API level of the WeChat client it plays
	private static final int PAY_SUPPORTED_API = 0x21020001; // first level that pays

	static final String EXTRA_COMMAND_TYPE = "standin.wxapi.command_type";
	static final String EXTRA_ERR_CODE = "standin.wxapi.err_code";
	static final String EXTRA_ERR_STR = "standin.wxapi.err_str";
	static final String EXTRA_TRANSACTION = "standin.wxapi.transaction";
	static final String EXTRA_OPEN_ID = "standin.wxapi.open_id";
	static final String EXTRA_PREPAY_ID = "standin.wxapi.prepay_id";
	static final String EXTRA_EXT_DATA = "standin.wxapi.ext_data";

	private final Context context;
	private String appId;

	StandInWXAPI(Context context, String appId) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		if (appId == null || appId.isEmpty() || !WXAPIFactory.installed) {
			return false;
		}
		this.appId = appId;
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		return WXAPIFactory.installed;
	}

	@Override
	public boolean isWXAppSupportAPI() {
		return getWXAppSupportAPI() >= PAY_SUPPORTED_API;
	}

	@Override
	public int getWXAppSupportAPI() {
		// Gives a fixed level whenever WeChat counts as installed, and 0 otherwise, where the real
		// SDK asks the installed WeChat client for its level.
		return WXAPIFactory.installed ? SUPPORTED_API : 0;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (!WXAPIFactory.installed || req == null || !req.checkArgs()) {
			return false;
		}
		// Only payment requests are taken; any other request is turned down here, while the real
		// SDK hands other request types to WeChat.
		if (!(req instanceof PayReq)) {
			return false;
		}
		PayReq payReq = (PayReq) req;
		final Intent answer = new Intent();
		answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
		answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		answer.putExtra(EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
		// No WeChat screen opens and the user does nothing: the outcome comes from the paid switch
		// alone, and the entry activity is started soon after on the main thread.
		if (WXAPIFactory.paid) {
			answer.putExtra(EXTRA_ERR_CODE, 0);
		} else {
			answer.putExtra(EXTRA_ERR_CODE, -2);
			answer.putExtra(EXTRA_ERR_STR, "用户取消");
		}
		answer.putExtra(EXTRA_TRANSACTION, payReq.transaction);
		answer.putExtra(EXTRA_OPEN_ID, payReq.openId);
		answer.putExtra(EXTRA_PREPAY_ID, payReq.prepayId);
		answer.putExtra(EXTRA_EXT_DATA, payReq.extData);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					context.startActivity(answer);
				} catch (ActivityNotFoundException e) {
					// The app declares no entry activity: WeChat cannot answer it.
				}
			}
		});
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || handler == null || !intent.hasExtra(EXTRA_COMMAND_TYPE)) {
			return false;
		}
		BaseResp resp;
		switch (intent.getIntExtra(EXTRA_COMMAND_TYPE, 0)) {
		case ConstantsAPI.COMMAND_PAY_BY_WX:
			PayResp payResp = new PayResp();
			payResp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
			payResp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
			resp = payResp;
			break;
		default:
			return false;
		}
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
		resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		resp.openId = intent.getStringExtra(EXTRA_OPEN_ID);
		handler.onResp(resp);
		return true;
	}
}
