/*
 * Receives the WeChat SDK's payment result, then queries the backend until the order reaches a
 * final status before leaving the payment screens. onCreate and onNewIntent hand the intent to the
 * IWXAPI, which calls back onResp; a success code starts requestOrderDetail, whose callback feeds
 * getOrderDetail, and either status 1 or a failed request schedules another query 2 seconds later.
 * Order id, shop name and quick-pay flag come from static AppContext fields when the response
 * arrives, while the reward flag and reward order id are read from SharePreferenceUtil at each
 * query. isRequestOrderSuccess is the shared stop flag, and it is set only in onDestroy.
 */
package com.calmeria.aizizhu.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.OrderDetail;
import com.calmeria.appname.domain.RewardDetail;
import com.calmeria.appname.ui.ActivityConfirmActivity;
import com.calmeria.appname.ui.ConfirmPayActivity;
import com.calmeria.appname.ui.PayResultActivity;
import com.calmeria.appname.utils.Logger;
import com.calmeria.appname.utils.LoginMark;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.SharePreferenceUtil;
import com.calmeria.appname.utils.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;
	private String orderId, shopName;
	private boolean isQuickPay;
	private ProgressDialog progressDialog;
	private boolean isReward;// 是否是打赏
	private String userOrderId;// 打赏的订单的ID

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_result);
        // The IWXAPI must exist before onNewIntent runs, because that method reuses this instance
        // instead of creating one.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery, so a reused activity hands
		// the latest payment result to handleIntent rather than the one it was created with.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	protected void onDestroy() {
		// Setting the flag here ends the query loop: any delayed retry from getOrderDetail or
		// onFailure that fires afterwards returns at the top of requestOrderDetail.
		isRequestOrderSuccess = true;
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        Logger.d("onPayFinish, errCode = " + resp.errCode);
		// The values are copied when the response arrives, so they are whatever the payment screen
		// stored in AppContext before WeChat was opened; success() later forwards them to
		// PayResultActivity.
		orderId = AppContext.orderId;
		isQuickPay = AppContext.isQuickPay;
		shopName = AppContext.shopName;

		// 5: WeChat pay response type
		if (resp.getType() == 5) {
			// Only cancel (-2) closes the flow; failure (-1) shows the error toast but leaves this
			// activity open, and any other code does nothing.
			switch (resp.errCode) {
			case -2:// 用户取消
				ToastUtil.show("取消支付");
				finishActivity();
				break;

			case -1:// 操作失败
				ToastUtil
						.show("错误，可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。");
				break;

			case 0:// 成功
				requestOrderDetail();
				break;

			default:
				break;
			}
		}
	}

	private void finishActivity() {

		// The confirmation screens are closed through their static instance references so a
		// cancelled payment leaves them too; each is null-checked because either may not be open.
		if (ActivityConfirmActivity.instance != null) {
			ActivityConfirmActivity.instance.finish();
		}
		if (ConfirmPayActivity.instance != null) {
			ConfirmPayActivity.instance.finish();
		}
		finish();

	}

	private boolean isRequestOrderSuccess = false;

	/**
	 * Reward payments query the reward endpoint with userOrderId from preferences and no
	 * parameters. Other payments post the token pair to the order endpoint with
	 * AppContext.orderId. Each call shows the ProgressDialog, creating it on first use.
	 */
	private void requestOrderDetail() {
		// Once onDestroy has set the flag, queued retries arrive here and stop, so no dialog is
		// shown on a destroyed activity.
		if (isRequestOrderSuccess) {
			return;
		}

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.show();
		// Read on every call, so getOrderDetail parses the response with the same reward flag that
		// chose the endpoint.
		isReward = SharePreferenceUtil.getInstance().getBooleanValue(
				"isReward");
		userOrderId = SharePreferenceUtil.getInstance().getStringValue(
				"userOrderId");
		if (isReward) {
			NetUtils.getInstance().httpPost(
					"https://api.example/app-api//api/order/reward/"
							+ userOrderId, null, orderDetailCallBack);
			Log.i("isReward", "https://api.example/app-api//api/order/reward/"
					+ userOrderId, null);

			Logger.i("https://api.example/app-api//api/order/reward/"
					+ userOrderId);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("t", AppContext.instance.userInfo.token);
			map.put("c", LoginMark.getExamineTokenLegal());
			NetUtils.getInstance().httpPost(
					"https://api.example/app-api//api/order/" + orderId,
					map, orderDetailCallBack);

		}
	}

	private RequestCallBack<String> orderDetailCallBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			if (!isRequestOrderSuccess) {
				// A failed request is tried again every 2000 ms until the activity is destroyed.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						requestOrderDetail();
					}
				}, 2000);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			getOrderDetail(responseInfo.result);
		}
	};

	protected void getOrderDetail(String data) {
		// Stays 0 when a response has no data, and 0 matches no case below.
		int status = 0;
		if (isReward) {
			RewardDetail rewardDetail = new Gson().fromJson(data,
					RewardDetail.class);
			if (rewardDetail != null && rewardDetail.getData() != null) {
				status = rewardDetail.getData().getStatus();
			}
		} else {
			OrderDetail orderDetail = new Gson().fromJson(data,
					OrderDetail.class);
			if (orderDetail != null && orderDetail.data != null) {
				OrderDetail.OrderDetailResult rd = orderDetail.data;
				status = rd.orderStatusId;
			}
		}

		// Statuses 9 and 4 both count as paid and end in success(); 2, 3, 6 and 7 only hide the
		// dialog; 5 shows a closed-order toast with the dialog still up; 1 means payment is not
		// yet confirmed and queries again after 2 seconds. For example, a first response with
		// status 1 and a second with 4 give one retry, then a toast and PayResultActivity.
		switch (status) {

		case 9:// 支付成功
			progressDialog.dismiss();
			ToastUtil.show("支付成功");
			success();
			break;
		case 2:
			progressDialog.dismiss();
			break;
		case 3:
			progressDialog.dismiss();
			break;
		case 6:
			progressDialog.dismiss();
			break;
		case 4:// 已付款

			progressDialog.dismiss();
			Toast.makeText(this, "支付成功!", Toast.LENGTH_LONG).show();
			success();

			break;
		case 5:// 交易已关闭
			Toast.makeText(this, "交易已关闭", Toast.LENGTH_SHORT).show();
			break;

		case 1:// 等待支付，稍后重新查询
			if (!isRequestOrderSuccess) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						requestOrderDetail();
					}
				}, 2000);
			}
			break;
		case 7:
			progressDialog.dismiss();
			break;

		default:
			break;
		}
	}

	private void success() {

		// Reward payments end by broadcasting REWARD_SUCCESS and closing; order payments open
		// PayResultActivity with the values captured in onResp, where orderId travels under the
		// key userOrderId.
		if (isReward) {
			Intent intent = new Intent();
			intent.setAction("REWARD_SUCCESS");
			sendBroadcast(intent);
			finish();
		} else {
			Intent result = new Intent(WXPayEntryActivity.this,
					PayResultActivity.class);
			result.putExtra("isQuickPay", isQuickPay);
			result.putExtra("userOrderId", orderId);
			result.putExtra("shopName", shopName);
			result.putExtra("shopId", AppContext.shopId);
			result.putExtra("isFillPrice", AppContext.isFillPrice);
			// finish() only marks this activity for closing, so starting PayResultActivity on the
			// next line still works.
			finish();
			startActivity(result);
		}

	}
}
