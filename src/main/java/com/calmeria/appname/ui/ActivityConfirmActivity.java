/*
 * Shows an order-confirmation screen for the dishes passed in through the launching intent, works
 * out what is still owed after discounts, coupons and wallet balance, and submits the order for
 * payment. onCreate reads the intent extras, fills the dish list and totals, registers a
 * coupon-selection receiver and then fires three requests (coupons, offers, wallet balance). Each
 * callback records its outcome in one of three -1/0/1 flags and calls isRequestSuccess, which
 * hides the loading layer and computes the offer discount only once all three have succeeded. The
 * place-order button either submits directly when the wallet covers the rest or opens a dialog to
 * choose between two payment options, and both paths end in requestOrder.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.ConfirmOrderAdapter;
import com.calmeria.appname.adapter.DiscountCouponAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.Balance;
import com.calmeria.appname.domain.ComfirmOrder;
import com.calmeria.appname.domain.GoodsContent;
import com.calmeria.appname.domain.Preferential;
import com.calmeria.appname.domain.PreferentialCoupon;
import com.calmeria.appname.utils.BroadcastUtils;
import com.calmeria.appname.utils.CommonUtils;
import com.calmeria.appname.utils.Logger;
import com.calmeria.appname.utils.LoginMark;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.PayUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.calmeria.appname.view.MeasureListView;
import com.calmeria.appname.view.PayDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityConfirmActivity extends Activity implements View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy only when it still points at this instance, so a
	 * newer screen that replaced it is not cleared by an older one being destroyed.
	 */
	public static ActivityConfirmActivity instance;

	private CheckBox cb_alipay;

	private Intent intent;

	@ViewInject(R.id.tv_orders_num)
	private TextView tv_orders_num;

	@ViewInject(R.id.lv_goods_content)
	private MeasureListView lv_goods_content;
	@ViewInject(R.id.tv_all_price)
	private TextView tv_all_price;

	@ViewInject(R.id.tv_reward_name)
	private TextView tv_reward_name;

	@ViewInject(R.id.tv_reward_price)
	private TextView tv_reward_price;

	@ViewInject(R.id.tv_sum_money)
	private TextView tv_sum_money;

	@ViewInject(R.id.tv_goto_place)
	private TextView tv_goto_place;

	@ViewInject(R.id.rl_close)
	private RelativeLayout rl_close;

	@ViewInject(R.id.et_orderRemark)
	private EditText et_orderRemark;

	@ViewInject(R.id.tv_discount)
	private TextView tv_discount;
	@ViewInject(R.id.tv_limit_time)
	private TextView tv_limit_time;

	@ViewInject(R.id.rl_limit_activity)
	private RelativeLayout rl_limit_activity;

	@ViewInject(R.id.tv_yueyue)
	private TextView tv_yueyue;

	@ViewInject(R.id.layout_loading)
	private RelativeLayout layout_loading;

	@ViewInject(R.id.lv_coupon)
	private ListView lv_coupon;

	@ViewInject(R.id.tv_need_pay)
	private TextView tv_need_pay;

	@ViewInject(R.id.tv_check)
	private TextView tv_check;

	/**
	 * Only offers whose type is "AFTER_PAYMENT" are collected here; getRecommendReward picks from
	 * this list.
	 */
	private List<Preferential.ActivityAndReward> rewards = new ArrayList<Preferential.ActivityAndReward>();

	/**
	 * Both lists receive the same coupon data; the adapter shows couponsTemp, and the indices sent
	 * by the coupon broadcast are positions in couponsTemp.
	 */
	private List<PreferentialCoupon.CouponData> coupons = new ArrayList<PreferentialCoupon.CouponData>();
	private List<PreferentialCoupon.CouponData> couponsTemp = new ArrayList<PreferentialCoupon.CouponData>();

	private DiscountCouponAdapter discountCouponAdapter;

	private List<GoodsContent> goodsContentList;

	/**
	 * Dishes chosen on the previous screen, keyed by a String id; read once from the intent extra
	 * "selectMap".
	 */
	private Map<String, GoodsContent> selectMap;

	private String shopId;

	/**
	 * Pre-discount order total, the sum of price times num over all dishes, set in initData.
	 */
	private double money = 0;

	private String shopName;

	/**
	 * Built in the same loop and order as goodsContentList and sent as JSON in the "dishes" field
	 * of the order.
	 */
	private ComfirmOrder[] comfirmOrderArray;

	/**
	 * Stays null until the first coupon broadcast, in which case requestOrder adds no coupon ids.
	 */
	private ArrayList<PreferentialCoupon.CouponData> selectCoupon;

	/**
	 * The offer passed in through the intent; initData reads its fields directly, so the launching
	 * intent must carry "preActivity".
	 */
	private Preferential.ActivityAndReward preActivity;

	protected double yueBalance;

	private Preferential.ActivityAndReward selectReward;

	/**
	 * Number of times a threshold reduction is applied, written by calPreferentialMoney.
	 */
	private int count;

	private double needPayMoney = 0;

	private ChangeSelectCouponBroadcastReceiver changeSelectCouponBroadcastReceiver;

	private List<Preferential.ActivityAndReward> activityAndRewards = new ArrayList<Preferential.ActivityAndReward>();

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		BroadcastUtils.unRegister(this, changeSelectCouponBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection and all intent reads happen before initData, which needs selectMap and
		// preActivity, and initData runs before getNetData so the coupon adapter and money exist
		// when responses arrive.
		setContentView(com.baidu.navisdk.R.layout.nsdk_layout_rg_main_layout);
		ViewUtils.inject(this);
		intent = getIntent();
		instance = this;
		selectMap = (Map<String, GoodsContent>) intent.getSerializableExtra("selectMap");
		shopId = intent.getStringExtra("shopId");
		shopName = getIntent().getStringExtra("shopName");
		preActivity = (Preferential.ActivityAndReward) getIntent().getSerializableExtra("preActivity");
		initListener();
		initData();
		getNetData();
	}

	/**
	 * Starts three independent requests; their callbacks may finish in any order, which is why
	 * completion is gated by the three flags checked in isRequestSuccess.
	 */
	private void getNetData() {
		Map<String, String> map_coupon = new HashMap<String, String>();
		map_coupon.put("t", AppContext.instance.userInfo.token);
		map_coupon.put("shopId", shopId);
		NetUtils.getInstance().httpPost("https://shop.example/app-api//api/coupon/user/shop-user-coupons", map_coupon,
				couponRequestCallBack);
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "");
		map.put("t", AppContext.instance.userInfo.token);
		NetUtils.getInstance().httpPost("https://shop.example/app-api//api/activity/special-offer/" + shopId, map,
				preferentialRequestCallBack);
		getBalance();
	}

	private void initData() {
		// Example: dishes priced 12.5 with num 2 and 8 with num 1 give money = 12.5*2 + 8*1 = 33.
		goodsContentList = getContents(selectMap);
		ConfirmOrderAdapter confirmOrderAdapter = new ConfirmOrderAdapter(this, goodsContentList);
		lv_goods_content.setAdapter(confirmOrderAdapter);
		money = getAllPrice(goodsContentList);
		// Until any discount is applied, the amount due equals the full total.
		needPayMoney = money;
		tv_sum_money.setText("合计：¥" + CommonUtils.convertTwoDecimal(money) + "元");
		tv_orders_num.setText("(共" + goodsContentList.size() + "道菜)");
		tv_all_price.setText("¥" + CommonUtils.convertTwoDecimal(money) + "元");
		// The time-limit row is shown when either availableDateString or availableTimeString is
		// non-empty; the offer name is shown in both cases.
		if (TextUtils.isEmpty(preActivity.availableDateString) && TextUtils.isEmpty(preActivity.availableTimeString)) {
			rl_limit_activity.setVisibility(View.GONE);
			tv_discount.setText(preActivity.name);
		} else {
			rl_limit_activity.setVisibility(View.VISIBLE);
			tv_limit_time.setText("此优惠券仅限" + preActivity.startDate + "至" + preActivity.endDate + "有效");
			tv_discount.setText(preActivity.name);
		}
		discountCouponAdapter = new DiscountCouponAdapter(this, couponsTemp);
		lv_coupon.setAdapter(discountCouponAdapter);
		changeSelectCouponBroadcastReceiver = new ChangeSelectCouponBroadcastReceiver();
		// Registered here and unregistered in onDestroy; each "COUPON_BROADCAST" updates the
		// coupon total and the amount due.
		BroadcastUtils.registerBroadcast(this, "COUPON_BROADCAST", changeSelectCouponBroadcastReceiver);

	}

	/**
	 * Starts at 0 and is never reset, so calPreferentialMoney only ever raises it to the largest
	 * value computed.
	 */
	private double preferentialMoney = 0;

	/**
	 * Computes the discount for preActivity; since the type text matches at most one branch, only
	 * one formula applies, and the result replaces preferentialMoney only when it is larger.
	 */
	private void calPreferentialMoney() {
		String specialOfferTypeText = preActivity.specialOfferTypeText;
		int repeatCount = preActivity.repeatCount;
		double preconditionAmount = preActivity.preconditionAmount;
		double postconditionAmount = preActivity.postconditionAmount;
		// Rate type with a threshold: with money 50, postconditionAmount 8 and preconditionAmount
		// 40, the discount is 50 * (1 - 8/10) = 10.
		if ("满折".equals(specialOfferTypeText) && money >= preconditionAmount) {
			double x = (money * (1 - postconditionAmount / 10));
			if (x > preferentialMoney) {
				preferentialMoney = x;
			}
		}
		// Same rate formula as above but with no threshold check.
		if ("立折".equals(specialOfferTypeText)) {
			double x = (money * (1 - postconditionAmount / 10));
			if (x > preferentialMoney) {
				preferentialMoney = x;
			}
		}
		// Fixed amount: the discount is postconditionAmount itself, regardless of money.
		if ("立减".equals(specialOfferTypeText)) {
			double x = postconditionAmount;
			if (x > preferentialMoney) {
				preferentialMoney = x;
			}
		}
		// Threshold reduction applied once per full preconditionAmount, capped by repeatCount
		// unless it is -1. Example: money 95, preconditionAmount 30, postconditionAmount 5: 95/30
		// = 3.17, so repeatCount 2 gives count 2 and a discount of 10, while -1 gives count 3 and
		// 15.
		if ("满减".equals(specialOfferTypeText) && money >= preconditionAmount) {
			if (repeatCount != -1) {
				count = (int) (money / preconditionAmount >= repeatCount ? repeatCount : money / preconditionAmount);
			} else {
				count = (int) (money / preconditionAmount);
			}
			double x = (postconditionAmount * count);
			if (x > preferentialMoney) {
				preferentialMoney = x;
			}
		}
		if (preferentialMoney > 0) {
			tv_check.setBackgroundResource(R.drawable.pay_checked);
		}
		// Amount due is total minus offer discount, coupons and wallet balance, clamped at 0 so a
		// large balance never shows a negative figure.
		tv_need_pay.setText("¥"
				+ CommonUtils.convertDoubleTwoDecimal((money - preferentialMoney - couponMoney - yueBalance) > 0 ? (money
						- preferentialMoney - couponMoney - yueBalance) : 0) + "元");
	}

	private void initListener() {
		rl_close.setOnClickListener(this);
		tv_goto_place.setOnClickListener(this);
		tv_check.setOnClickListener(this);
	}

	/**
	 * Iterates the map's key set once, so dish order in the list and in comfirmOrderArray depends
	 * on the map's iteration order but is the same in both.
	 */
	private List<GoodsContent> getContents(Map<String, GoodsContent> selectMap) {
		List<GoodsContent> list = new ArrayList<GoodsContent>();
		comfirmOrderArray = new ComfirmOrder[selectMap.size()];
		int i = 0;
		for (String id : selectMap.keySet()) {
			list.add(selectMap.get(id));
			ComfirmOrder comfirmOrder = new ComfirmOrder();
			// Each order line takes money from the dish's price and price from its oldPrice.
			comfirmOrder.money = selectMap.get(id).price;
			comfirmOrder.shopProduct.shopProductId = selectMap.get(id).id;
			comfirmOrder.quantity = selectMap.get(id).num;
			comfirmOrder.price = selectMap.get(id).oldPrice;
			comfirmOrderArray[i] = comfirmOrder;
			i++;
		}
		return list;
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the slide-out animation every time this screen closes, including when closed from
		// the callbacks.
		overridePendingTransition(0, R.anim.push_bottom_out);
	}

	private double getAllPrice(List<GoodsContent> goodsContentList) {
		double allPrice = 0;
		for (int i = 0; i < goodsContentList.size(); i++) {
			allPrice = allPrice + goodsContentList.get(i).price * goodsContentList.get(i).num;
		}
		return allPrice;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goto_place:
			// When the wallet covers everything, the order goes out with only the balance flag
			// set, and the amount passed excludes the balance, clamped at 0. Example: money 40,
			// offer 10, coupons 5, balance 30 gives 40-10-5-30 = -5, so it passes 25.
			if ((money - preferentialMoney - couponMoney - yueBalance) <= 0) {
				requestOrder(true, false, false, shopName, (money - preferentialMoney - couponMoney) > 0 ? money
						- preferentialMoney - couponMoney : 0);
			} else {
				showPayWayDialog();
			}
			break;
		case R.id.rl_close:
			finish();
			break;
		case R.id.tv_check:
			// Only shows a hint when no offer discount applies; it changes nothing.
			if (preferentialMoney <= 0) {
				ToastUtil.show("未达到享受活动的金额");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A null or empty list leaves the current coupons and adapter untouched.
	 */
	protected void setCouponData(List<PreferentialCoupon.CouponData> datas) {
		if (datas != null && datas.size() > 0) {
			coupons.clear();
			coupons.addAll(datas);
			couponsTemp.clear();
			couponsTemp.addAll(datas);
			discountCouponAdapter.notifyDataSetChanged();
		}
	}

	private RequestCallBack<String> couponRequestCallBack = new RequestCallBack<String>() {

		public void onFailure(HttpException exception, String message) {
			isCouponRequestSuccess = 0;
			Toast.makeText(ActivityConfirmActivity.this, "网络异常哦,请重试", Toast.LENGTH_SHORT).show();
		}

		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The flag is set and the completion check runs before the body is parsed;
			// calPreferentialMoney does not use the coupon list, so parse order does not affect
			// the discount.
			isCouponRequestSuccess = 1;
			isRequestSuccess();
			PreferentialCoupon preferentialCoupon = new Gson().fromJson(responseInfo.result,
					PreferentialCoupon.class);
			String code = preferentialCoupon.code;
			if ("SUCCESS".equals(code)) {
				setCouponData(preferentialCoupon.data);
			} else if ("INVALID_SESSION".equals(code)) {
				Intent intent = new Intent(ActivityConfirmActivity.this, LoginActivity.class);
				startActivity(intent);
			} else if ("BUSINESS_ERROR".equals(code)) {
				Toast.makeText(ActivityConfirmActivity.this, preferentialCoupon.msg, Toast.LENGTH_SHORT).show();

			} else if ("EXCEPTION".equals(code)) {
				Toast.makeText(ActivityConfirmActivity.this, "服务器异常哦，待会重试哦", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Sum of the selected coupon amounts, replaced on each coupon broadcast.
	 */
	private double couponMoney = 0;
	/**
	 * The three flags use -1 for no answer yet, 0 for network failure and 1 for a received
	 * response.
	 */
	private int isPreferentialRequestSuccess = -1;
	private int isCouponRequestSuccess = -1;
	private int isYueRequestSuccess = -1;

	/**
	 * Treats each non-blank entry as a position in couponsTemp, adds up couponBean.amount and
	 * rebuilds selectCoupon from scratch. Example: entries "0" and "2" sum the amounts of the
	 * first and third coupons; blank entries from leading or doubled separators are skipped, while
	 * non-numeric text makes Integer.parseInt throw.
	 */
	public double getCouponMoney(String[] indexs) {
		selectCoupon = new ArrayList<PreferentialCoupon.CouponData>();
		double sumMoney = 0;
		for (int i = 0; i < indexs.length; i++) {
			if (!TextUtils.isEmpty(indexs[i])) {
				int index = Integer.parseInt(indexs[i]);
				sumMoney = sumMoney + couponsTemp.get(index).couponBean.amount;
				selectCoupon.add(couponsTemp.get(index));
			}
		}
		return sumMoney;
	}

	private void getBalance() {
		String token = AppContext.instance.getUserInfo().token;
		String c = LoginMark.getExamineTokenLegal();
		Map<String, String> map = new HashMap<String, String>();
		map.put("t", token);
		map.put("c", c);
		NetUtils.getInstance().httpGet("https://shop.example/app-api//api/user/user-wallet", map,
				new RequestCallBack<String>() {

			public void onSuccess(ResponseInfo<String> responseInfo) {
				isYueRequestSuccess = 1;
				String result = responseInfo.result;
				Balance balance = new Gson().fromJson(result, Balance.class);
				if (balance != null) {
					if ("SUCCESS".equals(balance.code)) {
						// yueBalance is rounded to two decimals before it enters any amount-due
						// calculation.
						yueBalance = CommonUtils.convertDoubleTwoDecimal(balance.data);

						tv_yueyue.setText("¥" + yueBalance + "元");
					}
				}
				// Called after yueBalance is updated, so when this response is the last to arrive,
				// the discount and amount due already include the balance.
				isRequestSuccess();
			}

			public void onFailure(HttpException exception, String message) {
				// Failure callbacks only set their flag and do not call isRequestSuccess, so the
				// failure toast appears only when a later successful response finds a 0 flag.
				isYueRequestSuccess = 0;
				Logger.i("MineFragment" + message);
			}
		});
	}

	private RequestCallBack<String> preferentialRequestCallBack = new RequestCallBack<String>() {

		public void onFailure(HttpException exception, String message) {
			isPreferentialRequestSuccess = 0;
			Toast.makeText(ActivityConfirmActivity.this, "网络异常哦,请重试", Toast.LENGTH_SHORT).show();
		}

		public void onSuccess(ResponseInfo<String> responseInfo) {
			isPreferentialRequestSuccess = 1;
			isRequestSuccess();
			Preferential preferential = new Gson().fromJson(responseInfo.result, Preferential.class);
			String code = preferential.code;
			if ("SUCCESS".equals(code)) {
				setActivityData(preferential.data);
			} else if ("INVALID_SESSION".equals(code)) {
				Intent intent = new Intent(ActivityConfirmActivity.this, LoginActivity.class);
				startActivity(intent);
				// Unlike the coupon callback, an expired session here also closes this screen.
				finish();
			} else if ("BUSINESS_ERROR".equals(code)) {
				Toast.makeText(ActivityConfirmActivity.this, preferential.msg, Toast.LENGTH_SHORT).show();
			} else if ("EXCEPTION".equals(code)) {
				Toast.makeText(ActivityConfirmActivity.this, "服务器异常哦，待会重试哦", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Appends matching entries to rewards without clearing it first, then recommends a reward for
	 * the amount after the offer discount and coupons; an empty or null list changes nothing.
	 */
	protected void setActivityData(List<Preferential.ActivityAndReward> datas) {
		if (datas != null && datas.size() > 0) {
			activityAndRewards.clear();
			activityAndRewards.addAll(datas);
			for (int i = 0; i < activityAndRewards.size(); i++) {
				if ("AFTER_PAYMENT".equals(activityAndRewards.get(i).type)) {
					rewards.add(activityAndRewards.get(i));
				}
			}
			getRecommendReward(money - preferentialMoney - couponMoney);
		} else {
			return;
		}
	}

	/**
	 * Picks the qualifying reward with the largest postconditionAmount; the strict comparison
	 * keeps the earlier one on ties, and starting at -1 lets a reward worth 0 still be chosen.
	 * Example: rewards worth 3 (no threshold) and 5 (threshold 50) with actualPay 45 choose the 3
	 * one.
	 */
	private void getRecommendReward(double actualPay) {
		double mostDiscountMoney = -1;
		int mostDiscountMoneyIndex = -1;
		double preconditionAmount;
		double postconditionAmount;
		String specialOfferTypeText;
		for (int i = 0; i < rewards.size(); i++) {
			Preferential.ActivityAndReward activityAndReward = rewards.get(i);
			specialOfferTypeText = activityAndReward.specialOfferTypeText;
			preconditionAmount = activityAndReward.preconditionAmount;
			postconditionAmount = activityAndReward.postconditionAmount;
			if ("立送劵".equals(specialOfferTypeText)) {
				double x = postconditionAmount;
				if (x > mostDiscountMoney) {
					mostDiscountMoneyIndex = i;
					mostDiscountMoney = x;
				}
			}
			// This type qualifies only once the actual pay reaches preconditionAmount; the other
			// type always qualifies.
			if ("满送劵".equals(specialOfferTypeText) && actualPay >= preconditionAmount) {
				double x = postconditionAmount;
				if (x > mostDiscountMoney) {
					mostDiscountMoneyIndex = i;
					mostDiscountMoney = x;
				}
			}
		}
		// With no qualifying reward, selectReward is cleared so requestOrder sends no reward offer
		// id.
		if (mostDiscountMoneyIndex != -1) {
			tv_reward_name.setText(rewards.get(mostDiscountMoneyIndex).name);
			selectReward = rewards.get(mostDiscountMoneyIndex);
		} else {
			selectReward = null;
			tv_reward_name.setText("暂无奖励");
		}
	}

	/**
	 * needPayMoney here is the parameter and hides the field of the same name.
	 */
	private void requestOrder(boolean isYueBalaceChecked, boolean isAlipayChecked, boolean isWeiXinChecked,
			String shopName, double needPayMoney) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("t", AppContext.instance.userInfo.token);
		// totalAmount is the pre-discount total; discounts are conveyed through the offer and
		// coupon ids added below.
		requestParams.addBodyParameter("totalAmount", String.valueOf(CommonUtils.convertTwoDecimal(money)));
		requestParams.addBodyParameter("shopId", shopId);
		String remark = et_orderRemark.getText().toString().trim();
		requestParams.addBodyParameter("orderRemark", remark);
		String dishes = new Gson().toJson(comfirmOrderArray);
		requestParams.addBodyParameter("dishes", dishes);
		if (preActivity != null) {
			requestParams.addBodyParameter("specialOfferIds", preActivity.specialOfferId);
		}
		if (selectReward != null) {
			// When both an offer and a reward exist, "specialOfferIds" is added twice, once per
			// id.
			requestParams.addBodyParameter("specialOfferIds", selectReward.specialOfferId);
		}
		// Adds one "couponIds" parameter per selected coupon, in selection order.
		for (int i = 0; selectCoupon != null && i < selectCoupon.size(); i++) {
			requestParams.addBodyParameter("couponIds", selectCoupon.get(i).userCouponId);
		}
		PayUtils pu = new PayUtils();
		// The three boolean flags choose the funding sources that PayUtils uses for this order.
		pu.zhiFuBaoPay(ActivityConfirmActivity.this, requestParams, isYueBalaceChecked, isAlipayChecked,
				isWeiXinChecked, shopName, needPayMoney, false, false);
	}

	class ChangeSelectCouponBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects "content" to be "&"-separated positions into couponsTemp.
			String content = intent.getStringExtra("content");
			String[] indexs = content.split("&");
			couponMoney = getCouponMoney(indexs);
			tv_need_pay.setText("¥"
					+ CommonUtils.convertDoubleTwoDecimal((money - preferentialMoney - couponMoney - yueBalance) > 0 ? (money
							- preferentialMoney - couponMoney - yueBalance) : 0) + "元");
			// A coupon change lowers the amount actually paid, which can change which threshold
			// reward qualifies.
			getRecommendReward(money - preferentialMoney - couponMoney);
		}

	}

	/**
	 * true selects the first payment option (rl_alipay), false the second; reset to true each time
	 * the dialog opens.
	 */
	private boolean payStyle;

	private void showPayWayDialog() {
		PayDialog dialog = new PayDialog(this, R.style.dialog);
		payStyle = true;
		View payWayDialogView = View.inflate(this, R.layout.pay_way_dialog, null);
		TextView btnPay = (TextView) payWayDialogView.findViewById(R.id.btnPay);
		TextView tv_need_pay = (TextView) payWayDialogView.findViewById(R.id.tv_need_pay);
		this.cb_alipay = (CheckBox) payWayDialogView.findViewById(R.id.cb_alipay);
		// This local tv_need_pay is the dialog's own label, not the screen's field.
		tv_need_pay.setText("¥"
				+ CommonUtils.convertDoubleTwoDecimal((money - preferentialMoney - couponMoney - yueBalance) > 0 ? (money
						- preferentialMoney - couponMoney - yueBalance) : 0) + "元");
		RelativeLayout rl_alipay = (RelativeLayout) payWayDialogView.findViewById(R.id.rl_alipay);
		final RelativeLayout rl_weixinpay = (RelativeLayout) payWayDialogView.findViewById(R.id.rl_weixinpay);
		// A local CheckBox with the same name shadows the field assigned just above; both refer to
		// the same dialog view.
		final CheckBox cb_alipay = (CheckBox) payWayDialogView.findViewById(R.id.cb_alipay);
		final CheckBox cb_weixinpay = (CheckBox) payWayDialogView.findViewById(R.id.cb_weixinpay);
		dialog.setContentView(payWayDialogView);
		rl_alipay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payStyle = true;
				cb_alipay.setButtonDrawable(R.drawable.pay_checked);
				cb_weixinpay.setButtonDrawable(R.drawable.pay_unchecked);
			}
		});
		rl_weixinpay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payStyle = false;
				cb_alipay.setButtonDrawable(R.drawable.pay_unchecked);
				cb_weixinpay.setButtonDrawable(R.drawable.pay_checked);
			}
		});
		btnPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (payStyle) {
					// Both paths keep the balance flag on; this dialog is reached only when the
					// amount after balance is positive, so the value passed is greater than 0.
					requestOrder(true, true, false, shopName, money - preferentialMoney - couponMoney - yueBalance);
				} else {
					requestOrder(true, false, true, shopName, money - preferentialMoney - couponMoney - yueBalance);
				}
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	// Acts only after all three requests (offers, coupons, balance) have answered.
	private void isRequestSuccess() {
		// Any flag still at -1 means a request has not answered yet, so nothing happens until the
		// last one does.
		if (isPreferentialRequestSuccess == -1 || isCouponRequestSuccess == -1 || isYueRequestSuccess == -1) {
			return;
		} else {
			if (isPreferentialRequestSuccess == 0 || isCouponRequestSuccess == 0 || isYueRequestSuccess == 0) {
				ToastUtil.show("请求数据失败");
				return;
			}
		}
		// Runs only when all three flags are 1; hides the loading layer and computes the offer
		// discount and amount due once.
		layout_loading.setVisibility(View.GONE);
		calPreferentialMoney();
	}

}
