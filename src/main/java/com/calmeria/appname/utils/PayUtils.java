/*
 * Places an order or a reward with the server and then pays it. An order request is posted first,
 * and the id it returns is posted to a payment endpoint together with flags for which wallets to
 * use. When the balance covers the amount, the flow ends with a result screen or a broadcast;
 * otherwise the payment response supplies the fields for a WeChat payment request. The instance
 * keeps the current activity and progress dialog between the asynchronous callbacks, and a new
 * call on the same instance replaces both. Order details are left in AppContext fields and
 * SharedPreferences for the screen that handles the WeChat result.
 */
package com.calmeria.appname.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;

import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.ComfirmOrderJson;
import com.calmeria.appname.domain.PayRewardServerBean;
import com.calmeria.appname.domain.Payment;
import com.calmeria.appname.domain.QuickBuyOrder;
import com.calmeria.appname.domain.RewardOrderBean;
import com.calmeria.appname.ui.LoginActivity;
import com.calmeria.appname.ui.PayResultActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 下单并支付：先向服务器下单，再按选择的方式支付。
 * 余额由服务器扣除；余额不够的部分用微信支付，微信的结果由WXPayEntryActivity向服务器查询确认。
 */
public class PayUtils {

	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	/** 点餐下单 */
	private static final String URL_PLACE_ORDER = "https://shop.example/app-api//api/order/place-order";
	/** 快速买单/补差额下单 */
	private static final String URL_PLACE_SHORTCUT_ORDER = "https://shop.example/app-api//api/order/place-shortcut-order";
	/** 订单支付 */
	private static final String URL_PAYMENT_ORDER = "https://shop.example/app-api//api/order/payment-order";
	/** 打赏下单 */
	private static final String URL_REWARD_ORDER = "https://api.reward-shop.example/app-api//api/order/reward/place-reward-order";
	/** 打赏支付 */
	private static final String URL_PAYMENT_REWARD_ORDER = "https://api.reward-shop.example/app-api//api/order/reward/payment-reward-order";

	/**
	 * Set at the start of each public pay call and used by every later callback for dialogs,
	 * toasts and navigation.
	 */
	private Activity activity;
	/**
	 * Created by showWaitingDialog and cleared by dismissWaitingDialog; it stays unset when the
	 * activity is finishing.
	 */
	private ProgressDialog progressDialog;

	/**
	 * 下单并支付(不是快速买单时shopId用不到)
	 *
	 * @param isYueBalaceChecked 是否用余额
	 * @param isAlipayChecked    余额不够的部分是否用支付宝
	 * @param isWeiXinChecked    余额不够的部分是否用微信
	 * @param needPayMoney       用过余额后还需支付的金额
	 * @param isQuickPay         是否是快速买单(含补差额)
	 * @param isFillPrice        是否是补差额
	 */
	public void zhiFuBaoPay(Activity activity, RequestParams requestParams, boolean isYueBalaceChecked,
			boolean isAlipayChecked, boolean isWeiXinChecked, String shopName, double needPayMoney,
			boolean isQuickPay, boolean isFillPrice) {
		// Delegates with a null shopId.
		zhiFuBaoPay(activity, requestParams, isYueBalaceChecked, isAlipayChecked, isWeiXinChecked, shopName,
				needPayMoney, isQuickPay, isFillPrice, null);
	}

	public void zhiFuBaoPay(Activity activity, RequestParams requestParams, final boolean isYueBalaceChecked,
			final boolean isAlipayChecked, final boolean isWeiXinChecked, final String shopName, double needPayMoney,
			final boolean isQuickPay, final boolean isFillPrice, final String shopId) {
		this.activity = activity;
		// 只选余额时needPayMoney是订单应付全额，由余额付清(余额不够时服务器拒绝)；选了第三方时是用过余额后还需支付的金额
		final boolean needThirdPay = (isAlipayChecked || isWeiXinChecked) && needThirdPay(needPayMoney);
		// Validation runs before the dialog is shown, so a rejected choice leaves no dialog to
		// dismiss.
		if (!checkPayWay(isYueBalaceChecked, isAlipayChecked, isWeiXinChecked, needThirdPay)) {
			return;
		}
		showWaitingDialog();
		// Quick-pay and fill-price orders use the shortcut endpoint and are parsed as
		// QuickBuyOrder; both response types expose code, msg and data.userOrderBean.userOrderId.
		String url = isQuickPay ? URL_PLACE_SHORTCUT_ORDER : URL_PLACE_ORDER;
		send(url, requestParams, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Stays null when the body is malformed or lacks these fields, which sends control
				// to the failure branch below.
				String userOrderId = null;
				String code = null;
				String msg = null;
				try {
					Gson gson = new Gson();
					if (isQuickPay) {
						QuickBuyOrder order = gson.fromJson(responseInfo.result, QuickBuyOrder.class);
						if (order != null) {
							code = order.code;
							msg = order.msg;
							if (order.data != null && order.data.userOrderBean != null) {
								userOrderId = order.data.userOrderBean.userOrderId;
							}
						}
					} else {
						ComfirmOrderJson order = gson.fromJson(responseInfo.result, ComfirmOrderJson.class);
						if (order != null) {
							code = order.code;
							msg = order.msg;
							if (order.data != null && order.data.userOrderBean != null) {
								userOrderId = order.data.userOrderBean.userOrderId;
							}
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// On success the dialog is left open and payOrder dismisses it when the payment
				// call returns.
				if ("SUCCESS".equals(code) && !TextUtils.isEmpty(userOrderId)) {
					payOrder(userOrderId, isYueBalaceChecked, isAlipayChecked, isWeiXinChecked, needThirdPay,
							shopName, isQuickPay, isFillPrice, shopId);
				} else {
					dismissWaitingDialog();
					handleError(code, msg, "下单失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissWaitingDialog();
				ToastUtil.show("下单失败，请检查网络");
			}
		});
	}

	/**
	 * 打赏下单并支付
	 *
	 * @param needPayMoney 打赏金额
	 * @param isReward     是打赏，微信支付结果按打赏查询
	 */
	public void rewardPay(Activity activity, RequestParams requestParams, final boolean isYueBalaceChecked,
			final boolean isAlipayChecked, final boolean isWeiXinChecked, double needPayMoney, final boolean isReward) {
		this.activity = activity;
		// 只用余额时由余额全额支付，否则全额用第三方支付
		final boolean needThirdPay = !isYueBalaceChecked && needThirdPay(needPayMoney);
		if (!checkPayWay(isYueBalaceChecked, isAlipayChecked, isWeiXinChecked, needThirdPay)) {
			return;
		}
		showWaitingDialog();
		send(URL_REWARD_ORDER, requestParams, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				RewardOrderBean rewardOrder = null;
				try {
					rewardOrder = new Gson().fromJson(responseInfo.result, RewardOrderBean.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// Both the reward record id, sent as the paid id, and the user order id, kept for
				// the result lookup, are needed.
				if (rewardOrder != null && "SUCCESS".equals(rewardOrder.getCode()) && rewardOrder.getData() != null
						&& rewardOrder.getData().getRewardOrderBean() != null) {
					RewardOrderBean.DataEntity.RewardOrderBeanEntity record = rewardOrder.getData().getRewardOrderBean();
					payReward(record.getUserOrderRewardRecordId(), record.getUserOrderId(), isYueBalaceChecked,
							isAlipayChecked, isWeiXinChecked, needThirdPay, isReward);
				} else {
					dismissWaitingDialog();
					handleError(rewardOrder == null ? null : rewardOrder.getCode(),
							rewardOrder == null ? null : rewardOrder.getMsg(), "打赏失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissWaitingDialog();
				ToastUtil.show("打赏失败，请检查网络");
			}
		});
	}

	/** 订单支付：余额由服务器扣除，其余交给微信 */
	private void payOrder(final String userOrderId, boolean isYueBalaceChecked, boolean isAlipayChecked,
			final boolean isWeiXinChecked, final boolean needThirdPay, final String shopName, final boolean isQuickPay,
			final boolean isFillPrice, final String shopId) {
		// This call posts through NetUtils.httpPost with a map, while the order request went
		// through send with the caller's RequestParams.
		Map<String, String> params = payParams(userOrderId, isYueBalaceChecked, isAlipayChecked, isWeiXinChecked,
				needThirdPay);
		NetUtils.getInstance().httpPost(URL_PAYMENT_ORDER, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissWaitingDialog();
				Payment payment = null;
				try {
					payment = new Gson().fromJson(responseInfo.result, Payment.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// A null body, a JSON error and a non-SUCCESS code all go to handleError, which
				// opens login on INVALID_SESSION.
				if (payment == null || !"SUCCESS".equals(payment.code)) {
					handleError(payment == null ? null : payment.code, payment == null ? null : payment.msg, "支付失败");
					return;
				}
				// 微信支付的结果页从这里读取订单信息
				AppContext.orderId = userOrderId;
				AppContext.shopName = shopName;
				AppContext.shopId = shopId;
				AppContext.isQuickPay = isQuickPay;
				AppContext.isFillPrice = isFillPrice;
				if (!needThirdPay) {
					// 余额已付清
					ToastUtil.show("支付成功");
					Intent result = new Intent(activity, PayResultActivity.class);
					result.putExtra("isQuickPay", isQuickPay);
					result.putExtra("userOrderId", userOrderId);
					result.putExtra("shopName", shopName);
					result.putExtra("shopId", shopId);
					result.putExtra("isFillPrice", isFillPrice);
					activity.startActivity(result);
				} else {
					// Clears the flag so the WeChat result is handled as an order payment;
					// payReward sets it from isReward instead.
					SharePreferenceUtil.getInstance().setBooleanValue("isReward", false);
					Payment.Pay pay = payment.data;
					// A missing appId or mchId is filled in inside weChatPay; a missing server
					// orderId falls back to the user order id as the prepay id.
					weChatPay(pay == null ? null : pay.weChatAppId, pay == null ? null : pay.weChatMchId,
							pay == null || TextUtils.isEmpty(pay.orderId) ? userOrderId : pay.orderId);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissWaitingDialog();
				ToastUtil.show("支付失败，请检查网络");
			}
		});
	}

	/** 打赏支付 */
	private void payReward(String rewardRecordId, final String userOrderId, boolean isYueBalaceChecked,
			boolean isAlipayChecked, boolean isWeiXinChecked, final boolean needThirdPay, final boolean isReward) {
		// The reward record id, not the user order id, is sent as orderId.
		Map<String, String> params = payParams(rewardRecordId, isYueBalaceChecked, isAlipayChecked, isWeiXinChecked,
				needThirdPay);
		NetUtils.getInstance().httpPost(URL_PAYMENT_REWARD_ORDER, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissWaitingDialog();
				PayRewardServerBean payment = null;
				try {
					payment = new Gson().fromJson(responseInfo.result, PayRewardServerBean.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				if (payment == null || !"SUCCESS".equals(payment.getCode())) {
					handleError(payment == null ? null : payment.getCode(), payment == null ? null : payment.getMsg(),
							"打赏失败");
					return;
				}
				if (!needThirdPay) {
					// 余额已付清，打赏界面收到广播显示打赏成功
					Intent intent = new Intent();
					intent.setAction("REWARD_SUCCESS");
					// The intent carries only the REWARD_SUCCESS action, so any receiver
					// registered for that action gets it.
					activity.sendBroadcast(intent);
				} else {
					// WXPayEntryActivity按这两项查询打赏结果
					SharePreferenceUtil.getInstance().setBooleanValue("isReward", isReward);
					// Both values are written with commit before WeChat opens, so they are stored
					// by the time the result screen reads them.
					SharePreferenceUtil.getInstance().setStringValue("userOrderId", userOrderId);
					PayRewardServerBean.DataEntity data = payment.getData();
					weChatPay(data == null ? null : data.getWeChatAppId(), data == null ? null : data.getWeChatMchId(),
							data == null || TextUtils.isEmpty(data.getOrderId()) ? userOrderId : data.getOrderId());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissWaitingDialog();
				ToastUtil.show("打赏失败，请检查网络");
			}
		});
	}

	/** 用过余额后是否还有要付的钱(按分计) */
	private boolean needThirdPay(double needPayMoney) {
		// Rounds to whole fen before comparing: 0.004 gives 0 and false, 0.005 gives 1 and true,
		// and any negative amount gives false.
		return Math.round(needPayMoney * 100) > 0;
	}

	/** 检查支付方式能否付清，不能时提示 */
	private boolean checkPayWay(boolean isYueBalaceChecked, boolean isAlipayChecked, boolean isWeiXinChecked,
			boolean needThirdPay) {
		// An empty token opens the login screen and stops before any order is placed;
		// AppContext.instance and its userInfo must be non-null here.
		if (TextUtils.isEmpty(AppContext.instance.userInfo.token)) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
			return false;
		}
		// With nothing left for a third party, the balance must be selected, or the user is asked
		// to choose a method.
		if (!needThirdPay) {
			if (!isYueBalaceChecked) {
				ToastUtil.show("请选择支付方式");
				return false;
			}
			return true;
		}
		// WeChat is checked first, so it wins when both third parties are ticked, and it needs the
		// WeChat app installed and supported.
		if (isWeiXinChecked) {
			if (!CommonUtils.isWXAppInstalledAndSupported(activity)) {
				ToastUtil.show("未安装微信，无法使用微信支付");
				return false;
			}
			return true;
		}
		// A choice of Alipay alone is always rejected.
		if (isAlipayChecked) {
			// 本机没有支付宝客户端，无法完成支付宝支付
			ToastUtil.show("暂不支持支付宝支付，请选择微信支付");
			return false;
		}
		// Reached only when money is still due and no third party is selected.
		ToastUtil.show("余额不足，请选择其他支付方式");
		return false;
	}

	/** 支付请求参数，参数名同支付界面 */
	private Map<String, String> payParams(String orderId, boolean isYueBalaceChecked, boolean isAlipayChecked,
			boolean isWeiXinChecked, boolean needThirdPay) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("t", AppContext.instance.userInfo.token);
		params.put("c", LoginMark.getExamineTokenLegal());
		params.put("orderId", orderId);
		params.put("isUseSystemWallet", isYueBalaceChecked + "");// 是否使用系统钱包，false-否，true-是
		// The third-party flags are true only when a third-party payment is needed, so a ticked
		// method that is not needed is sent as false.
		params.put("isUseAlipay", (needThirdPay && isAlipayChecked) + "");// 是否使用Alipay，false-否，true-是
		params.put("isUseWeChat", (needThirdPay && isWeiXinChecked) + "");// 是否使用微信，false-否，true-是
		return params;
	}

	/** 调起微信支付，结果由WXPayEntryActivity处理 */
	private void weChatPay(String appId, String mchId, String prepayId) {
		// The server's appId is used when present; WX_APP_ID is used only when it is empty.
		if (TextUtils.isEmpty(appId)) {
			appId = WX_APP_ID;
		}
		IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
		api.registerApp(appId);
		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = TextUtils.isEmpty(mchId) ? appId : mchId;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		// The nonce is a random UUID with its dashes removed, and the timestamp is in whole
		// seconds.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// The signature is the uppercase MD5 of the request fields joined as key=value pairs in
		// alphabetical key order.
		req.sign = CommonUtils.md5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package="
				+ req.packageValue + "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp="
				+ req.timeStamp).toUpperCase();
		// By this point the dialog was already dismissed by the caller, so a failed send leaves
		// only the toast.
		if (!api.sendReq(req)) {
			ToastUtil.show("调起微信支付失败");
		}
	}

	private void send(String url, RequestParams requestParams, RequestCallBack<String> callBack) {
		// NetUtils设置共用的cookie和超时
		NetUtils.getInstance();
		HttpUtils httpUtils = NetUtils.getHttpUtilsInstance();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, callBack);
	}

	private void handleError(String code, String msg, String defaultMsg) {
		// Session expiry opens login without a toast; otherwise the server message is shown, or
		// defaultMsg when that message is empty.
		if ("INVALID_SESSION".equals(code)) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
		} else if (!TextUtils.isEmpty(msg)) {
			ToastUtil.show(msg);
		} else {
			ToastUtil.show(defaultMsg);
		}
	}

	private void showWaitingDialog() {
		// No dialog is created for a finishing activity, and progressDialog is left unchanged.
		if (activity.isFinishing()) {
			return;
		}
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("处理中，请稍候...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	private void dismissWaitingDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				// The field is still cleared below even when dismiss throws.
				progressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 界面已关闭
			}
		}
		progressDialog = null;
	}
}
