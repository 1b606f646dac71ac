/*
 * Shows an order confirmation screen for the goods passed in through the launching Intent, totals
 * their price, and works out what the user still owes after a shop discount activity, chosen
 * coupons and the wallet balance. onCreate reads the extras, wires the listeners, builds the goods
 * list and starts three network requests for the wallet balance, the user's coupons for the shop
 * and the shop's activities. Each callback updates shared amount fields such as yueBalance,
 * couponMoney and preferentialMoney and then redraws the amount due. Pay-before activities are
 * filtered by the order total and the largest discount is preselected, while after-payment rewards
 * are matched to the current amount by getRecommendReward. Coupon choices arrive by broadcast, and
 * placing the order either submits it at once when the balance covers everything or first opens a
 * pay-way dialog, with the chosen activity, reward and coupon ids sent through PayUtils.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.ConfirmOrderAdapter;
import com.calmeria.appname.adapter.DiscountCouponAdapter;
import com.calmeria.appname.adapter.DiscountHdAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.Balance;
import com.calmeria.appname.domain.ComfirmOrder;
import com.calmeria.appname.domain.GoodsContent;
import com.calmeria.appname.domain.Hd;
import com.calmeria.appname.domain.Preferential;
import com.calmeria.appname.domain.Preferential.ActivityAndReward;
import com.calmeria.appname.domain.PreferentialCoupon;
import com.calmeria.appname.domain.PreferentialCoupon.CouponData;
import com.calmeria.appname.utils.BroadcastUtils;
import com.calmeria.appname.utils.CommonUtils;
import com.calmeria.appname.utils.Logger;
import com.calmeria.appname.utils.LoginMark;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.PayUtils;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**确认支付界面*/
public class ConfirmPayActivity extends Activity implements OnClickListener{

	@ViewInject(R.id.rl_close)
	private RelativeLayout rl_close;
	@ViewInject(R.id.tv_goto_place)
	private TextView tv_goto_place;
	@ViewInject(R.id.lv_goods_content)
	private MeasureListView lv_goods_content;
	@ViewInject(R.id.et_orderRemark)
	private EditText et_orderRemark;
	@ViewInject(R.id.tv_orders_num)
	private TextView tv_orders_num;
	@ViewInject(R.id.tv_sum_money)
	private TextView tv_sum_money;
	@ViewInject(R.id.lv_activity)
	private MeasureListView lv_activity;
	@ViewInject(R.id.lv_coupon)
	private ListView lv_coupon;
	@ViewInject(R.id.tv_yueyue)
	private TextView tv_yueyue;
	@ViewInject(R.id.tv_reward_name)
	private TextView tv_reward_name;
	@ViewInject(R.id.tv_all_price)
	private TextView tv_all_price;
	@ViewInject(R.id.tv_need_pay)
	private TextView tv_need_pay;
	@ViewInject(R.id.tv_discount)
	private TextView tv_discount;
	/**
	 * After-payment activities (type AFTER_PAYMENT) collected by setActivityData;
	 * getRecommendReward chooses the recommended reward only from this list.
	 */
	private List<Preferential.ActivityAndReward> rewards = new ArrayList<Preferential.ActivityAndReward>();
	private Preferential.ActivityAndReward preActivity ;
	/**
	 * Mirror of the coupon list from the server; couponsTemp holds the same items and is the list
	 * the coupon adapter and index lookups use.
	 */
	private List<PreferentialCoupon.CouponData> coupons = new ArrayList<PreferentialCoupon.CouponData>();
	/**
	 * One ComfirmOrder per selected goods entry, built by getContents in the same order as
	 * goodsContentList and sent as JSON in the "dishes" field of the order request.
	 */
	private ComfirmOrder[] comfirmOrderArray;
	private List<GoodsContent> goodsContentList;
	private DiscountHdAdapter discountHdAdapter;
	private DiscountCouponAdapter discountCouponAdapter;
	private String shopName;
	private String shopId;
	private Intent intent;
	/**
	 * Selected goods keyed by id, taken from the Intent; its iteration order fixes the order of
	 * both goodsContentList and comfirmOrderArray.
	 */
	private Map<String, GoodsContent> selectMap;
	private ProgressDialog progressDialog;
	protected double yueBalance;
	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy.
	 */
	public static ConfirmPayActivity instance;
	/**
	 * True selects Alipay and false selects WeChat in the pay-way dialog; showPayWayDialog resets
	 * it to true each time.
	 */
	private boolean payStyle;
	private CheckBox cb_alipay;
	/**
	 * Order total minus the selected activity discount; starts equal to money and is rebuilt
	 * whenever the activity selection changes.
	 */
	private double needPayMoney = 0;
	private List<Preferential.ActivityAndReward> activityAndRewards = new ArrayList<Preferential.ActivityAndReward>();;
	/**
	 * Pre-payment activities (type BEFORE_PAYMENT) from the activity response, before any
	 * threshold check.
	 */
	private List<Preferential.ActivityAndReward> activitys = new ArrayList<Preferential.ActivityAndReward>();
	/**
	 * Pre-payment activities whose precondition amount the order total reaches and whose type is
	 * one of the four handled discount types.
	 */
	private List<Preferential.ActivityAndReward> useActivitys = new ArrayList<Preferential.ActivityAndReward>();
	/**
	 * Qualifying activities with no date or time restriction; each is flagged unlimited and
	 * checked when added.
	 */
	private List<Preferential.ActivityAndReward> remActivitys = new ArrayList<Preferential.ActivityAndReward>();
	public double HdMoney;
	/**
	 * Qualifying activities with a date or time restriction; it is also the list behind
	 * lv_activity, and the best unrestricted activity is moved to its front.
	 */
	private List<Preferential.ActivityAndReward> limitActivitys = new ArrayList<Preferential.ActivityAndReward>();;

	protected boolean isPreferentialRequestFailed;


	/**
	 * Sum of price times quantity over all selected goods, before any discount.
	 */
	public double money = 0;
	private String youString;

	/**
	 * Discount from the currently selected activity; zero when none is selected.
	 */
	private double preferentialMoney = 0;
	/**
	 * Sum of the amounts of the coupons picked through the coupon broadcast.
	 */
	private double couponMoney = 0;
	/**
	 * specialOfferId of the selected activity, or an empty string after deselection, in which case
	 * requestOrder leaves it out.
	 */
	private String activityId;

	private ChangeSelectCouponBroadcastReceiver changeSelectCouponBroadcastReceiver;

	/**
	 * Reward picked by getRecommendReward for the current amount, or null when none matches; its
	 * id is added to the order request.
	 */
	private Preferential.ActivityAndReward selectReward;

	/**
	 * Coupons behind the latest coupon broadcast; each one's userCouponId becomes a couponIds
	 * parameter.
	 */
	private ArrayList<PreferentialCoupon.CouponData> selectCoupon;

	/**
	 * Rounded needPayMoney minus couponMoney minus yueBalance; unlike the displayed amount it is
	 * not clamped at zero, and it is the amount the pay-way dialog passes to requestOrder.
	 */
	public double actualPay;

	/**
	 * Handles the coupon list response: SUCCESS fills the coupon list, INVALID_SESSION opens the
	 * login screen, and the two error codes show a toast; any other code is ignored.
	 */
	private RequestCallBack<String> couponRequestCallBack = new RequestCallBack<String>() {
		private boolean isCouponRequestFailed = false;
		@Override
		public void onFailure(HttpException exception, String arg1) {
			isCouponRequestFailed = true;
			Toast.makeText(ConfirmPayActivity.this, "网络异常哦,请重试", Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		}
		@Override
		public void onSuccess(ResponseInfo<String> result) {
			progressDialog.dismiss();
			PreferentialCoupon preferentialCoupon = new Gson().fromJson(result.result, PreferentialCoupon.class);
			//错误码（SUCCESS表示成功。INVALID_SESSION表示无效会话。BUSINESS_ERROR表示业务异常。EXCEPTION表示系统异常。）
			String code = preferentialCoupon.code;
			if("SUCCESS".equals(code)){
				setCouponData(preferentialCoupon.data);
			}else if ("INVALID_SESSION".equals(code)) {
				// The confirmation screen stays open behind the login screen here, unlike the
				// activity callback, which also finishes it.
				Intent intent = new Intent(ConfirmPayActivity.this, LoginActivity.class);
				startActivity(intent);
			}else if ("BUSINESS_ERROR".equals(code)) {
				Toast.makeText(ConfirmPayActivity.this, preferentialCoupon.msg, Toast.LENGTH_SHORT).show();
			}else if ("EXCEPTION".equals(code)) {
				Toast.makeText(ConfirmPayActivity.this, "服务器异常哦，待会重试哦", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Handles the shop activity response with the same code scheme as the coupon callback; on
	 * SUCCESS the activities are classified and the best discount is preselected.
	 */
	private RequestCallBack<String> preferentialRequestCallBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException exception, String arg1) {
			isPreferentialRequestFailed = true;
			Toast.makeText(ConfirmPayActivity.this, "网络异常哦,请重试", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onSuccess(ResponseInfo<String> result) {
			progressDialog.dismiss();
			Preferential preferential = new Gson().fromJson(result.result, Preferential.class);
			//错误码（SUCCESS表示成功。INVALID_SESSION表示无效会话。BUSINESS_ERROR表示业务异常。EXCEPTION表示系统异常。）
			String code = preferential.code;
			if("SUCCESS".equals(code)){
				setActivityData(preferential.data);
			}else if ("INVALID_SESSION".equals(code)) {
				Intent intent = new Intent(ConfirmPayActivity.this, LoginActivity.class);
				startActivity(intent);
				// Closing the screen on an invalid session means finish() plays the slide-out
				// animation as well.
				finish();
			}else if ("BUSINESS_ERROR".equals(code)) {
				Toast.makeText(ConfirmPayActivity.this, preferential.msg, Toast.LENGTH_SHORT).show();
			}else if ("EXCEPTION".equals(code)) {
				Toast.makeText(ConfirmPayActivity.this, "服务器异常哦，待会重试哦", Toast.LENGTH_SHORT).show();
			}
		}
	};
	private List<PreferentialCoupon.CouponData> couponsTemp = new ArrayList<PreferentialCoupon.CouponData>();;
	@Override
	protected void onDestroy() {
		// The check keeps a newer instance's reference from being cleared when an older instance
		// is destroyed after it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ViewUtils.inject must run after setContentView, because the @ViewInject fields are
		// looked up in the inflated layout.
		setContentView(com.baidu.navisdk.R.layout.nsdk_layout_rg_more_horizontal_list_item);
		ViewUtils.inject(this);
		instance = this;
		intent = getIntent();
		// Unchecked cast; the caller must put a Serializable Map of id to GoodsContent under
		// "selectMap", and getContents reads it without a null check.
		selectMap = (Map<String, GoodsContent>) intent.getSerializableExtra("selectMap");
		shopId = intent.getStringExtra("shopId");
		shopName = getIntent().getStringExtra("shopName");
		preActivity = (ActivityAndReward) getIntent().getSerializableExtra("preActivity");
		youString = intent.getStringExtra("youString");
		// initData must run before getNetData, because setCouponData uses the coupon adapter that
		// initData creates.
		initListener();
		initData();
		getNetData();
	}


	/**
	 * Sends two independent POSTs with the session token: one for the user's coupons at this shop
	 * and one for the shop's special offers, with shopId in the path. Their callbacks may complete
	 * in either order.
	 */
	public void getNetData() {
		//请求优惠券的网络
		Map<String,String> map_coupon = new HashMap<String, String>();
		map_coupon.put("t", AppContext.instance.userInfo.token);
		map_coupon.put("shopId", shopId);
		NetUtils.getInstance().httpPost("https://app.example/app-api//api/coupon/user/shop-user-coupons", map_coupon, couponRequestCallBack);
		//请求活动的网络
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "");
		map.put("t", AppContext.instance.userInfo.token);
		NetUtils.getInstance().httpPost("https://app.example/app-api//api/activity/special-offer/"+shopId, map, preferentialRequestCallBack);
	}
	/**
	 * Draws the first totals from the goods alone; the balance is fetched asynchronously, so
	 * yueBalance stays zero until its callback redraws the amount due.
	 */
	private void initData() {
		progressDialog = new ProgressDialog(this);
		//获取余额
		getBalance();
		//商品总数和总钱数
		goodsContentList = getContents(selectMap);
		ConfirmOrderAdapter confirmOrderAdapter = new ConfirmOrderAdapter(this, goodsContentList);
		lv_goods_content.setAdapter(confirmOrderAdapter);
		money = getAllPrice(goodsContentList);
		needPayMoney = money;
		tv_sum_money.setText("合计：¥" + CommonUtils.convertTwoDecimal(money) + "元");
		tv_orders_num.setText("(共"+goodsContentList.size()+"道菜)");
		tv_all_price.setText(CommonUtils.convertTwoDecimal(money)+"元");
		actualPay = CommonUtils.convertDoubleTwoDecimal(needPayMoney-couponMoney-yueBalance);
		// The shown amount is clamped at zero: for money 50, preferentialMoney 10, couponMoney 5
		// and yueBalance 40, 50-10-5-40 = -5, so 0 is shown.
		tv_need_pay.setText("¥"+CommonUtils.convertDoubleTwoDecimal((money-preferentialMoney-couponMoney-yueBalance)>0?money-preferentialMoney-couponMoney-yueBalance:0)+"元");
		//适配优惠券ListView
		discountCouponAdapter = new DiscountCouponAdapter(ConfirmPayActivity.this,couponsTemp);
		lv_coupon.setAdapter(discountCouponAdapter);
		//接受选择了优惠券的Broadcast
		changeSelectCouponBroadcastReceiver = new ChangeSelectCouponBroadcastReceiver();
		BroadcastUtils.registerBroadcast(this, "COUPON_BROADCAST", changeSelectCouponBroadcastReceiver);

		// rewards has not been filled yet at this point, so this normally shows the no-match text
		// until setActivityData runs.
		getRecommendReward(money-preferentialMoney-couponMoney-yueBalance>0?money-preferentialMoney-couponMoney-yueBalance:0);
	}


	/**
	 * Receives the coupon selection, rebuilds couponMoney and selectCoupon, then redraws the
	 * amount due and the recommended reward.
	 */
	class ChangeSelectCouponBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "content" extra holds couponsTemp indexes joined by "&"; for example "0&2"
			// selects the first and third coupons.
			String [] indexs = intent.getStringExtra("content").split("&");
			couponMoney = getCouponMoney(indexs);
			actualPay = CommonUtils.convertDoubleTwoDecimal(needPayMoney-couponMoney-yueBalance);
			tv_need_pay.setText("¥"+CommonUtils.convertDoubleTwoDecimal((money-preferentialMoney-couponMoney-yueBalance)>0?money-preferentialMoney-couponMoney-yueBalance:0)+"元");
			// The reward threshold here is checked against the amount after the activity and
			// coupons, without subtracting the wallet balance.
			getRecommendReward(money-preferentialMoney-couponMoney);
		}


	}
	/**
	 * The activity list allows at most one selected activity: tapping a checked row deselects it,
	 * and tapping an unchecked row selects it and clears the others.
	 */
	private void initListener() {
		rl_close.setOnClickListener(this);
		tv_goto_place.setOnClickListener(this);
		lv_activity.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// On deselection the tapped activity's discount is computed again from money and
				// added back to needPayMoney, and activityId and preferentialMoney are reset.
				if (limitActivitys.get(position).isCheck) {
					((ActivityAndReward) limitActivitys.get(position)).isCheck = false;
					double suMoney = 0;
					Preferential.ActivityAndReward activity = limitActivitys
							.get(position);
					String specialOfferTypeText = activity.specialOfferTypeText;// 优惠类型
					double postconditionAmount = activity.postconditionAmount;// 优惠额
					double preconditionAmount = activity.preconditionAmount;// 消费满多少金额
					int repeatCount = activity.repeatCount;// 设置叠加次数
					// Discount rules: for 满折 or 立折, postconditionAmount is in tenths, so 8 on
					// money 100 gives 100*(1-0.8) = 20; for 立减 the amount is taken as is.
					if ("满折".equals(specialOfferTypeText) || "立折".equals(specialOfferTypeText)) {
						suMoney = money * (1 - postconditionAmount / 10d);
					}
					if ("立减".equals(specialOfferTypeText)) {
						suMoney = postconditionAmount;
					}
					if ("满减".equals(specialOfferTypeText)) {
						// For 满减, the discount is whole multiples of preconditionAmount times
						// postconditionAmount, capped at repeatCount unless it is -1. For money
						// 250, precondition 100 and post 20, this gives 40 when uncapped and 20
						// when repeatCount is 1.
						if (repeatCount == -1) {
							suMoney = ((int) (money / preconditionAmount))
									* postconditionAmount;
						} else {
							suMoney = ((int) ((money / preconditionAmount) >= repeatCount ? repeatCount
									: (money / preconditionAmount)))
									* postconditionAmount;
						}
					}
					activityId = "";
					preferentialMoney = 0;
					needPayMoney = CommonUtils.convertDoubleTwoDecimal(needPayMoney+suMoney);
					actualPay = CommonUtils.convertDoubleTwoDecimal(needPayMoney-couponMoney-yueBalance);
					tv_need_pay.setText("¥"+CommonUtils.convertDoubleTwoDecimal((money-preferentialMoney-couponMoney-yueBalance)>0?money-preferentialMoney-couponMoney-yueBalance:0)+"元");
					getRecommendReward(money-preferentialMoney-couponMoney);
				}else{
					// Unchecks every other row so that only the tapped activity stays selected.
					for(int i=0;i<limitActivitys.size();i++){
						if (i != position) {
							((ActivityAndReward) limitActivitys.get(i)).isCheck = false;
						}
					}
					((ActivityAndReward) limitActivitys.get(position)).isCheck = true;
					double sumMoney = 0;
					if (limitActivitys != null) {
						Preferential.ActivityAndReward activity = (ActivityAndReward) limitActivitys.get(position);
						String specialOfferTypeText = activity.specialOfferTypeText;// 优惠类型
						double postconditionAmount = activity.postconditionAmount;// 优惠额
						double preconditionAmount = activity.preconditionAmount;// 满足额
						int repeatCount = activity.repeatCount;// 叠加次数
						if ("满折".equals(specialOfferTypeText)|| "立折".equals(specialOfferTypeText)) {
							sumMoney = money * (1 - postconditionAmount / 10d);
						}
						if ("立减".equals(specialOfferTypeText)) {
							sumMoney = postconditionAmount;
						}
						if ("满减".equals(specialOfferTypeText)) {
							if (repeatCount == -1) {
								sumMoney = ((int) (money / preconditionAmount))
										* postconditionAmount;
							} else {
								sumMoney = ((int) ((money / preconditionAmount) >= repeatCount ? repeatCount: (money / preconditionAmount)))* postconditionAmount;
							}
						}
						preferentialMoney = sumMoney;
						activityId = activity.specialOfferId;
						// needPayMoney is set from money, not adjusted, so the discount of a
						// previously selected activity is replaced rather than added to.
						needPayMoney = money-sumMoney;
						actualPay = CommonUtils.convertDoubleTwoDecimal(needPayMoney-couponMoney-yueBalance);
						tv_need_pay.setText("¥"+CommonUtils.convertDoubleTwoDecimal((money-preferentialMoney-couponMoney-yueBalance)>0?money-preferentialMoney-couponMoney-yueBalance:0)+"元");
						getRecommendReward(money-preferentialMoney-couponMoney);
					}
				}
				// Redraws the rows so that the changed isCheck flags show.
				discountHdAdapter.notifyDataSetChanged();
			}

		});
	}

	/**
	 * Copies each selected goods entry into the display list and builds the matching order line:
	 * money takes price, price takes oldPrice, and quantity takes num.
	 */
	private List<GoodsContent> getContents(Map<String, GoodsContent> selectMap) {
		List<GoodsContent> list = new ArrayList<GoodsContent>();
		// The array is sized to the map, so the index i fills it exactly once per entry.
		comfirmOrderArray = new ComfirmOrder[selectMap.size()];
		int i = 0 ;
		for (String id : selectMap.keySet()) {
			list.add(selectMap.get(id));
			ComfirmOrder comfirmOrder = new ComfirmOrder();
			comfirmOrder.money = selectMap.get(id).price;
			comfirmOrder.shopProduct.shopProductId = selectMap.get(id).id;
			comfirmOrder.quantity = selectMap.get(id).num;
			comfirmOrder.price= selectMap.get(id).oldPrice;
			comfirmOrderArray[i++] = comfirmOrder ;
		}
		return list;
	}
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.push_bottom_out);
	}
	/**
	 * For example, two items at 12.5 and one at 8 give 2*12.5 + 1*8 = 33; an empty list gives 0.
	 */
	private double getAllPrice(List<GoodsContent> goodsContentList) {
		double money = 0;
		for(int i=0;i<goodsContentList.size();i++){
			money+=goodsContentList.get(i).price*goodsContentList.get(i).num;
		}
		return money;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goto_place://去下单
			//比较三个金额
			if((money-preferentialMoney-couponMoney-yueBalance) <= 0){
				requestOrder(true,false,false,shopName,(money-preferentialMoney-couponMoney)>0?(money-preferentialMoney-couponMoney):0);
			}else{
				showPayWayDialog();
			}
			break;
		case R.id.rl_close://关闭
			finish();
			break;
		}
	}	
	/**
	 * An empty or null coupon list leaves the previously shown coupons in place.
	 */
	protected void setCouponData(List<CouponData> coupons2) {
		if (coupons2 != null && coupons2.size() > 0) {
			coupons.clear();
			coupons.addAll(coupons2);
			couponsTemp.clear();
			couponsTemp.addAll(coupons2);
			discountCouponAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Each piece must be a decimal index into couponsTemp; the amounts at those indexes are
	 * summed. For example, pieces "1" and "3" with amounts 5 and 10 give 15.
	 */
	public double getCouponMoney(String sString[]){
		// Replaced on every call, so selectCoupon matches only the latest broadcast.
		selectCoupon = new ArrayList<PreferentialCoupon.CouponData>();
		double sumMoney = 0;
		for(int i=0; i<sString.length; i++){
			int index = Integer.parseInt(sString[i]);
			sumMoney+=couponsTemp.get(index).couponBean.amount;
			selectCoupon.add(couponsTemp.get(index));
		}
		return sumMoney;
	}
	/**
	 * Fetches the wallet balance with the session token and the value from LoginMark. On SUCCESS
	 * it stores the rounded balance and redraws; a failure is only logged, so yueBalance stays
	 * zero.
	 */
	private void getBalance() {
		String token = AppContext.instance.getUserInfo().token;
		String c = LoginMark.getExamineTokenLegal();
		Map<String, String> map = new HashMap<String, String>();
		map.put("t", token);
		map.put("c", c);
		NetUtils.getInstance().httpGet("https://app.example/app-api//api/user/user-wallet", map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				Balance balance = new Gson().fromJson(result, Balance.class);
				if (balance!=null&&"SUCCESS".equals(balance.code)) {
					yueBalance = CommonUtils.convertDoubleTwoDecimal(balance.data);
					actualPay = CommonUtils.convertDoubleTwoDecimal(needPayMoney-couponMoney-yueBalance);
					// The balance label shows the double directly, without the two-decimal
					// formatting used for the other amounts.
					tv_yueyue.setText("¥"+yueBalance+"元");
					tv_need_pay.setText("¥"+CommonUtils.convertDoubleTwoDecimal((money-preferentialMoney-couponMoney-yueBalance)>0?money-preferentialMoney-couponMoney-yueBalance:0)+"元");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Logger.i("MineFragment" + msg);
			}
		});
	}
	/**
	 * Splits the activities into after-payment rewards and pre-payment discounts, keeps the
	 * discounts the total qualifies for, and preselects the largest one. Unrestricted discounts
	 * are preferred over date- or time-restricted ones.
	 */
	protected void setActivityData(List<ActivityAndReward> datas){
		if (datas!=null&&datas.size()>0) {
			//获取奖励活动
			for (int i = 0; i < datas.size(); i++) {
				if ("AFTER_PAYMENT".equals(datas.get(i).type)) {
					rewards.add(datas.get(i));
				}
				if ("BEFORE_PAYMENT".equals(datas.get(i).type)) {
					activitys.add(datas.get(i));
				}
			}

			// Rewards are only known from this point, so the recommendation is computed again now
			// that rewards has been filled.
			getRecommendReward(money-preferentialMoney-couponMoney);
			//一堆优惠活动分类为两堆
			if (activitys != null) {
				useActivitys.clear();
				//判定活动容纳金额区分当用
				for (int i = 0; i < activitys.size(); i++) {
					Preferential.ActivityAndReward activity = activitys
							.get(i);
					String preconditionType = activity.preconditionType; // 满赠类型
					double preconditionAmount = activity.preconditionAmount;// 满足消费额 
					@SuppressWarnings("unused")
					String postconditionType = activity.postconditionType;
					String specialOfferTypeText = activity.specialOfferTypeText;// 代金券//立减//打折
					double postconditionAmount = activity.postconditionAmount;// 优惠额
					// Only activities whose precondition the order total reaches, and whose type
					// is one of the four handled discount types, move on to useActivitys.
					if (money >= preconditionAmount) {
						if ("满折".equals(specialOfferTypeText)|| "立折".equals(specialOfferTypeText)) {
							useActivitys.add(activitys.get(i));
						}
						if ("立减".equals(specialOfferTypeText)) {
							useActivitys.add(activitys.get(i));
						}
						if ("满减".equals(specialOfferTypeText)) {
							useActivitys.add(activitys.get(i));
						}

					}
				}

				remActivitys.clear();
				limitActivitys.clear();
				//区分不限制活动和限制活动
				for (int i = 0; i < useActivitys.size(); i++) {
					Preferential.ActivityAndReward act = useActivitys
							.get(i);
					String availableDate = act.availableDateString;
					String unavailableDate = act.unavailableDateString;
					String availableTime = act.availableTimeString;
					// Any non-empty available date, unavailable date or available time marks the
					// activity as restricted.
					if (availableDate != null && availableDate.length() != 0
							|| unavailableDate != null && unavailableDate.length() != 0
							|| availableTime != null && availableTime.length() != 0) {
						limitActivitys.add(act);
					} else {
						act.unlimited = true;
						act.isCheck = true;
						remActivitys.add(act);
					}
				}
				//不限制活动找出容纳钱最大的那一条
				double mMoney = 0;
				final ArrayList<Hd> hdList = new ArrayList<Hd>();
				if (remActivitys != null) {

					for (int i = 0; i < remActivitys.size(); i++) {

						Preferential.ActivityAndReward act = remActivitys.get(i);
						String typeText = act.specialOfferTypeText;
						String preType = act.preconditionType;
						String postType = act.postconditionType;
						double postconditionAmount = act.postconditionAmount;
						double preconditionAmount = act.preconditionAmount;
						int repeatCount = act.repeatCount;

						if ("满折".equals(typeText)|| "立折".equals(typeText)) {
							Hd hd1 = new Hd();
							double a = money*(1-postconditionAmount/10d);
							if (mMoney < a) {
								mMoney = a;
								hd1.setHdye(a);
								hd1.setHdIndex(i);
								hdList.add(hd1);
							}
						}
						if ("立减".equals(typeText)) {
							Hd hd2 = new Hd();
							double b = postconditionAmount ;
							if (mMoney < b) {
								mMoney = b;
								hd2.setHdye(b);
								hd2.setHdIndex(i);
								hdList.add(hd2);
							}
						}
						if ("满减".equals(typeText)) {
							double d;
							if (repeatCount == -1) {
								d  = ((int)(money/preconditionAmount))* postconditionAmount;
							} else {
								d = ((int)((money/preconditionAmount) >= repeatCount ? repeatCount: (money/preconditionAmount)))* postconditionAmount;
							}
							if (mMoney < d) {
								mMoney = d;
								Hd hd3 = new Hd();
								hd3.setHdye(d);
								hd3.setHdIndex(i);
								hdList.add(hd3);
							}
						}

					}
				}

				//限制活动找出容纳钱最大的那一条
				final ArrayList<Hd> hdLimitList = new ArrayList<Hd>();
				if (limitActivitys != null) {

					for (int i = 0; i < limitActivitys.size(); i++) {

						Preferential.ActivityAndReward act = limitActivitys.get(i);
						String typeText = act.specialOfferTypeText;
						String preType = act.preconditionType;
						String postType = act.postconditionType;
						double postconditionAmount = act.postconditionAmount;
						double preconditionAmount = act.preconditionAmount;
						int repeatCount = act.repeatCount;

						if ("满折".equals(typeText)|| "立折".equals(typeText)) {
							Hd hd1 = new Hd();
							double a = money*(1-postconditionAmount/10d);
							if (mMoney < a) {
								mMoney = a;
								hd1.setHdye(a);
								hd1.setHdIndex(i);
								hdLimitList.add(hd1);
							}
						}
						if ("立减".equals(typeText)) {
							Hd hd2 = new Hd();
							double b = postconditionAmount ;
							if (mMoney < b) {
								mMoney = b;
								hd2.setHdye(b);
								hd2.setHdIndex(i);
								hdLimitList.add(hd2);
							}
						}
						if ("满减".equals(typeText)) {
							double d ;
							if (repeatCount == -1) {
								d  = ((int) (money/preconditionAmount))* postconditionAmount;
							} else {
								d = ((int)((money/preconditionAmount)  >= repeatCount ? repeatCount : (money/preconditionAmount)))* postconditionAmount;
							}
							if (mMoney < d) {
								mMoney = d;
								Hd hd3 = new Hd();
								hd3.setHdye(d);
								hd3.setHdIndex(i);
								hdLimitList.add(hd3);
							}
						}

					}
				}

				// The comparator sorts by hdye in ascending order, so the last element of each
				// list holds the largest recorded discount.
				Collections.sort(hdList, comparator);
				Collections.sort(hdLimitList, comparator);
				// An unrestricted best discount takes priority; the restricted list is used only
				// when no unrestricted activity recorded a positive discount.
				if (hdList.size() != 0) {
					preferentialMoney = hdList.get(hdList.size()-1).hdye;
					remActivitys.get(hdList.get(hdList.size()-1).hdIndex).isCheck = true;
					// The best unrestricted activity is appended and then swapped with the first
					// row. For a restricted list [A,B] and best R: [A,B,R], then [A,B,A], then
					// [R,B,A]. For an empty list the result is [R].
					limitActivitys.add(remActivitys.get(hdList.get(hdList.size() - 1).hdIndex));

					limitActivitys.set(limitActivitys.size() - 1, limitActivitys.get(0));
					limitActivitys.set(0, remActivitys.get(hdList.get(hdList.size() - 1).hdIndex));
					activityId = remActivitys.get(hdList.get(hdList.size()-1).hdIndex).specialOfferId;
				} else if (hdLimitList.size() != 0) {
					preferentialMoney = hdLimitList.get(hdLimitList.size()-1).hdye;
					limitActivitys.get(hdLimitList.get(hdLimitList.size()-1).hdIndex).isCheck = true;
					activityId = limitActivitys.get(hdLimitList.get(hdLimitList.size()-1).hdIndex).specialOfferId;
				}
				// needPayMoney is rebuilt from money, so this preselection replaces any earlier
				// activity discount.
				needPayMoney = money-preferentialMoney;
				actualPay = CommonUtils.convertDoubleTwoDecimal(needPayMoney-couponMoney-yueBalance);
				tv_need_pay.setText("¥"+CommonUtils.convertDoubleTwoDecimal((money-preferentialMoney-couponMoney-yueBalance)>0?money-preferentialMoney-couponMoney-yueBalance:0)+"元");
				getRecommendReward(money-preferentialMoney-couponMoney);
			}
			// The list shows the restricted activities plus the chosen unrestricted one; the other
			// unrestricted activities are not shown.
			discountHdAdapter = new DiscountHdAdapter(this,limitActivitys);

			lv_activity.setAdapter(discountHdAdapter);
			actualPay = CommonUtils.convertDoubleTwoDecimal(needPayMoney-couponMoney-yueBalance);
			tv_need_pay.setText("¥"+CommonUtils.convertDoubleTwoDecimal((money-preferentialMoney-couponMoney-yueBalance)>0?money-preferentialMoney-couponMoney-yueBalance:0)+"元");
		}else{
			// With no activities, only the reward label is refreshed and the activity list gets no
			// adapter.
			getRecommendReward(money-preferentialMoney-couponMoney);
		}
	}
	private void sortActivity(List<ActivityAndReward> limitActivitys2) {
	}
	@SuppressWarnings("unused")
	Preferential.ActivityAndReward hdactivity;
	/**
	 * Orders Hd entries by hdye in ascending order; equal values compare as 0.
	 */
	Comparator<Hd> comparator = new Comparator<Hd>() {
		@Override
		public int compare(Hd stu1, Hd stu2) {
			return stu1.getHdye() > stu2.getHdye() ? 1 : (stu1.getHdye() == stu2
					.getHdye() ? 0 : -1);
		}

	};
	/**
	 * "立送劵" rewards qualify at any amount, while "满送劵" rewards qualify only when money reaches
	 * preconditionAmount. The highest postconditionAmount wins. Because the comparison is strict,
	 * ties keep the earlier entry. Starting at -1 lets a zero-valued reward still be chosen. When
	 * nothing matches, selectReward is cleared.
	 */
	private void getRecommendReward(double money) {
		double mostDiscountMoney = -1;
		int mostDiscountMoneyIndex = -1;
		//算出最大值在哪里
		for(int i=0;i < rewards.size();i++){
			Preferential.ActivityAndReward hdactivity = rewards
					.get(i);
			String specialOfferTypeText = hdactivity.specialOfferTypeText;// 代金券//立减//打折
			double preconditionAmount = hdactivity.preconditionAmount;// 消费满多少金额赠送
			double postconditionAmount = hdactivity.postconditionAmount;// 赠送优惠额度
			if ("立送劵".equals(specialOfferTypeText)) {
				if(postconditionAmount>mostDiscountMoney){
					mostDiscountMoneyIndex = i;
					mostDiscountMoney = postconditionAmount;
				}
			}
			if ("满送劵".equals(specialOfferTypeText)) {
				if (money >= preconditionAmount) {
					if(postconditionAmount>mostDiscountMoney){
						mostDiscountMoneyIndex = i;
						mostDiscountMoney = postconditionAmount;
					}
				}
			}
		}
		//找到最大值在哪里 并赋值
		if(mostDiscountMoneyIndex != -1){
			// The reward's name is shown, and its specialOfferId is later sent with the order.
			tv_reward_name.setText(rewards.get(mostDiscountMoneyIndex).name);
			selectReward = rewards.get(mostDiscountMoneyIndex);
		}else{
			tv_reward_name.setText("暂无匹配的奖励");
			selectReward = null;
		}
	}

	/**
	 * Builds the order body: totalAmount is the full total before discounts, and specialOfferIds
	 * may appear twice, once for the selected activity and once for the reward. One couponIds
	 * entry is added per selected coupon. The parameter needPayMoney hides the field of the same
	 * name, and its value is what PayUtils receives.
	 */
	private void requestOrder(boolean isYueBalaceChecked, boolean isAlipayChecked, boolean isWeiXinChecked, String shopName, double needPayMoney) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("t", AppContext.instance.userInfo.token);
		requestParams.addBodyParameter("totalAmount", String.valueOf(CommonUtils.convertTwoDecimal(money)));
		requestParams.addBodyParameter("shopId", shopId);
		String remark = et_orderRemark.getText().toString().trim();
		requestParams.addBodyParameter("orderRemark", remark);
		// Serializes the per-goods order lines built in getContents.
		String dishes = new Gson().toJson(comfirmOrderArray);
		requestParams.addBodyParameter("dishes", dishes);
		if (!TextUtils.isEmpty(activityId)) {
			requestParams.addBodyParameter("specialOfferIds", activityId);
		}
		if(selectReward != null ){
			requestParams.addBodyParameter("specialOfferIds", selectReward.specialOfferId);
		}
		for(int i=0;selectCoupon!=null && i<selectCoupon.size();i++){
			requestParams.addBodyParameter("couponIds", selectCoupon.get(i).userCouponId);
		}
		PayUtils pu = new PayUtils();
		pu.zhiFuBaoPay(this, requestParams, isYueBalaceChecked, isAlipayChecked, isWeiXinChecked,shopName,needPayMoney,false,false);
	}
	private void showPayWayDialog() {
		// Alipay is the default each time the dialog opens.
		payStyle = true;
		final PayDialog dialog = new PayDialog(this, R.style.Dialog);
		View payWayDialogView = View.inflate(this, R.layout.pay_way_dialog,null);
		final TextView btnPay = (TextView) payWayDialogView.findViewById(R.id.btnPay);
		// A local label inside the dialog, which hides the screen's own tv_need_pay field.
		final TextView tv_need_pay = (TextView) payWayDialogView.findViewById(R.id.tv_need_pay);
		// The field and the local cb_alipay below are looked up with the same id and refer to the
		// same view.
		cb_alipay = (CheckBox) payWayDialogView.findViewById(R.id.cb_alipay);
		tv_need_pay.setText("¥"+CommonUtils.convertDoubleTwoDecimal((money-preferentialMoney-couponMoney-yueBalance)>0?money-preferentialMoney-couponMoney-yueBalance:0)+"元");
		RelativeLayout rl_alipay = (RelativeLayout) payWayDialogView.findViewById(R.id.rl_alipay);
		RelativeLayout rl_weixinpay = (RelativeLayout) payWayDialogView.findViewById(R.id.rl_weixinpay);
		final CheckBox cb_alipay = (CheckBox) payWayDialogView.findViewById(R.id.cb_alipay);
		final CheckBox cb_weixinpay = (CheckBox) payWayDialogView.findViewById(R.id.cb_weixinpay);
		rl_alipay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payStyle = true;
				cb_alipay.setButtonDrawable(R.drawable.pay_checked);
				cb_weixinpay.setButtonDrawable(R.drawable.pay_unchecked);
			}
		});
		rl_weixinpay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payStyle = false;
				cb_alipay.setButtonDrawable(R.drawable.pay_unchecked);
				cb_weixinpay.setButtonDrawable(R.drawable.pay_checked);
			}
		});
		btnPay.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The balance flag is always set, and the unclamped actualPay is passed as the
				// amount to pay.
				if(payStyle){
					requestOrder(true,true,false,shopName,actualPay);
				}else{
					requestOrder(true,false,true,shopName,actualPay);
				}
				dialog.dismiss();
			}
		});
		dialog.setContentView(payWayDialogView);
		dialog.show();
	}
}
