/*
 * Drives an order-confirmation screen. It lists the dishes chosen in the host activity's selection
 * map and totals them. It then works out what is left to pay after the shop's current offer, any
 * chosen coupons and the wallet balance, and submits the order through PayUtils with the chosen
 * payment route. onCreateView wires the views, starts three asynchronous requests (wallet,
 * coupons, shop offers) and builds the first totals; once all three have answered successfully,
 * isRequestSuccess recomputes the offer and the usable coupons. Two broadcasts keep the state
 * live: a cart change rebuilds everything and refetches, and a coupon selection recomputes the
 * coupon deduction, with every refresh showing the total minus offer, coupons and balance, floored
 * at zero.
 */
package com.calmeria.appname.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.calmeria.appname.adapter.ConfirmOrderAdapter;
import com.calmeria.appname.adapter.DiscountCouponAdapter;
import com.calmeria.appname.adapter.DiscountHdAdapter;
import com.calmeria.appname.adapter.PreferentialRewardsAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.Balance;
import com.calmeria.appname.domain.ComfirmOrder;
import com.calmeria.appname.domain.GoodsContent;
import com.calmeria.appname.domain.Hd;
import com.calmeria.appname.domain.Preferential;
import com.calmeria.appname.domain.PreferentialCoupon;
import com.calmeria.appname.ui.ActivityConfirmPayNewActivity;
import com.calmeria.appname.ui.LoginActivity;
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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单优惠模式选择
 * 
 */
public class ActivityComsumeDitialFragment extends Fragment {
	private View view;
	private MeasureListView mListView;
	ConfirmOrderAdapter confirmOrderAdapter;
	private TextView tv_sum_money, tv_yueyue, tv_no, tv_free_dish,
			tv_check, tv_discount, tv_reward_name, tv_need_pay,
			tv_limit_time, tv_goto_place, tv_reward;
	private MeasureListView lv_coupon, lv_reward;
	private RelativeLayout rl_yue, rl_alipay, rl_weixinpay, rl_limit_activity;
	private CheckBox cb_yuepay, cb_alipay, cb_weixinpay;
	/**
	 * Every coupon the server returned for this user and shop; couponsTemp holds the subset usable
	 * right now and shown in lv_coupon, and the positions in the coupon broadcast refer to
	 * couponsTemp.
	 */
	private List<PreferentialCoupon.CouponData> coupons = new ArrayList<PreferentialCoupon.CouponData>();
	private List<PreferentialCoupon.CouponData> couponsTemp = new ArrayList<PreferentialCoupon.CouponData>();
	private PreferentialRewardsAdapter rewardsAdapter;
	private List<GoodsContent> goodsContentList;
	/**
	 * Built alongside goodsContentList by getContents, one entry per selection-map entry, and
	 * serialised as the dishes parameter of the order.
	 */
	private ComfirmOrder[] comfirmOrderArray;
	private double allmoney;
	/**
	 * Id of the shop offer that currently applies; set by calPreferentialMoney when the offer's
	 * condition is met, emptied when the cart changes, and used both to filter coupons and as a
	 * specialOfferIds order parameter.
	 */
	private String activityId;
	private ArrayList<PreferentialCoupon.CouponData> selectCoupon;// 保存选中的优惠券
	private DiscountCouponAdapter discountCouponAdapter;
	private DiscountHdAdapter discountHdAdapter;
	private ActivityConfirmPayNewActivity activityConfirmPayNewActivity;
	ChangeContentDetailBroadcastReceiver changeContentDetailBroadcastReceiver;

	// 优惠券请求获取数据
	private RequestCallBack<String> couponRequestCallBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			// Marks the coupon request as failed; this path does not call isRequestSuccess itself,
			// so the combined error toast appears only when a later success completes the set.
			isCouponRequestSuccess = 0;
			Toast.makeText(getActivity(), "网络异常哦,请重试",
					Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The flag is set and the combined check runs before the body is parsed, so the flag
			// records transport success whatever code comes back; setCouponData then refreshes the
			// coupon list on its own.
			isCouponRequestSuccess = 1;
			isRequestSuccess();
			PreferentialCoupon preferentialCoupon = new Gson().fromJson(
					responseInfo.result, PreferentialCoupon.class);
			String code = preferentialCoupon.code;
			if ("SUCCESS".equals(code)) {
				setCouponData(preferentialCoupon.data);
			} else if ("INVALID_SESSION".equals(code)) {
				Intent intent = new Intent(getActivity(),
						LoginActivity.class);
				ActivityComsumeDitialFragment.this.startActivity(intent);
			} else if ("BUSINESS_ERROR".equals(code)) {
				Toast.makeText(getActivity(), preferentialCoupon.msg,
						Toast.LENGTH_SHORT).show();
			} else if ("EXCEPTION".equals(code)) {
				Toast.makeText(getActivity(), "服务器异常哦，待会重试哦",
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * Handles COUPON_BROADCAST, whose content extra carries the chosen couponsTemp positions
	 * joined by '&', and recomputes the coupon deduction, the amount to pay, the payment rows and
	 * the recommended reward.
	 */
	class ChangeSelectCouponBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String[] indexs = intent.getStringExtra("content")
					.split("&");
			couponMoney = getCouponMoney(indexs);
			// Shows the total less offer, coupons and balance, floored at zero: with money 100,
			// offer 20, coupons 10 and balance 30 it shows ¥40; with balance 80 it shows ¥0.
			tv_need_pay.setText("¥"
					+ CommonUtils
							.convertDoubleTwoDecimal(money - preferentialMoney
									- couponMoney - yueBalance > 0 ? money
									- preferentialMoney - couponMoney - yueBalance
									: 0) + "元");
			selectPayStyle();
			// Rewards are matched against the offer-eligible amount left after offer and coupons,
			// not against the full total.
			getRecommendReward(activityMoney - preferentialMoney - couponMoney); // 最适合的优惠
		}
	}

	// 优惠活动请求获取数据
	private RequestCallBack<String> preferentialRequestCallBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			isPreferentialRequestSuccess = 0;
			Toast.makeText(getActivity(), "网络异常哦,请重试",
					Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			isPreferentialRequestSuccess = 1;
			isRequestSuccess();
			Preferential preferential = new Gson().fromJson(
					responseInfo.result, Preferential.class);
			String code = preferential.code;
			if ("SUCCESS".equals(code)) {
				setActivityData(preferential.data);
				
			} else if ("INVALID_SESSION".equals(code)) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				ActivityComsumeDitialFragment.this.startActivity(intent);
				// Unlike the coupon callback, a lost session here also closes the host activity.
				getActivity().finish();
			} else if ("BUSINESS_ERROR".equals(code)) {
				Toast.makeText(getActivity(), preferential.msg,
						Toast.LENGTH_SHORT).show();
			} else if ("EXCEPTION".equals(code)) {
				Toast.makeText(getActivity(), "服务器异常哦，待会重试哦",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * true means Alipay and false means WeChat Pay; selectPayStyle resets it to WeChat Pay
	 * whenever something is left to pay.
	 */
	private boolean payStyle = true;
	/**
	 * Wallet balance rounded to two decimals; it stays 0 until the wallet request answers with
	 * SUCCESS.
	 */
	private double yueBalance;
	/**
	 * Post-payment rewards shown in lv_reward, rebuilt by getRecommendReward from allrewards,
	 * which holds every AFTER_PAYMENT entry of the offers response.
	 */
	private List<Preferential.ActivityAndReward> rewards = new ArrayList<Preferential.ActivityAndReward>();
	private List<Preferential.ActivityAndReward> allrewards = new ArrayList<Preferential.ActivityAndReward>();
	private List<Preferential.ActivityAndReward> activitys = new ArrayList<Preferential.ActivityAndReward>();
	private List<Preferential.ActivityAndReward> useActivitys = new ArrayList<Preferential.ActivityAndReward>();
	private List<Preferential.ActivityAndReward> remActivitys = new ArrayList<Preferential.ActivityAndReward>();
	private List<Preferential.ActivityAndReward> limitActivitys = new ArrayList<Preferential.ActivityAndReward>();
	/**
	 * Sum of price × quantity over all listed dishes.
	 */
	public double money = 0;
	private double preferentialMoney = 0; // 折扣
	private double couponMoney = 0; // 代金券
	private double needPayMoney = 0; // 需要支付的钱
	/**
	 * money minus the non-discountable part; set only as a side effect of getNoActivityMoney.
	 */
	private double activityMoney; // 享受活动优惠的金额
	private double noActivityMoney; // 不享受优惠的金额
	/**
	 * Reward sent with the order, chosen automatically or by tapping a row; null when none
	 * qualifies.
	 */
	private Preferential.ActivityAndReward selectReward;
	Comparator<Hd> comparator = new Comparator<Hd>() {
		@Override
		public int compare(Hd stu1, Hd stu2) {
			return stu1.getHdye() > stu2.getHdye() ? 1
					: (stu1.getHdye() == stu2.getHdye() ? 0 : -1);
		}
	};
	/**
	 * -1 means not answered yet, 0 transport failure, 1 answered; isRequestSuccess acts only once
	 * none of the three is -1.
	 */
	private int isPreferentialRequestSuccess = -1;
	private int isCouponRequestSuccess = -1;
	private int isYueRequestSuccess = -1;
	/**
	 * 1 when the free-dish offer's threshold is reached, else 0; counted like a positive discount
	 * when deciding whether the offer applies.
	 */
	private int NUM = 0;
	public double actualPay;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.nsdk_layout_rg_selectpt_view,
				container, false);

		// initView must run first: it finds every view and caches the host activity that
		// getBalance, getNetData and initData read.
		initView();
		getBalance();
		getNetData();
		initData();
		// Listeners come last because their handlers use the adapters that initData creates.
		setListener();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Both receivers were registered against the host activity during onCreateView, so they
		// are removed here to stop broadcasts reaching a fragment whose views are gone.
		BroadcastUtils.unRegister(activityConfirmPayNewActivity, changeContentDetailBroadcastReceiver);
		BroadcastUtils.unRegister(activityConfirmPayNewActivity, changeSelectCouponBroadcastReceiver);
	}

	/**
	 * Starts the coupon and shop-offer requests in parallel; it runs again on every cart change,
	 * and each answer re-runs isRequestSuccess.
	 */
	private void getNetData() {
		// 1.获取代金券数据
		Map<String, String> map_coupon = new HashMap<String, String>();
		map_coupon.put("t", AppContext.instance.userInfo.token);
		map_coupon.put("shopId", activityConfirmPayNewActivity.shopId);
		map_coupon.put("action", "CATERING");
		NetUtils.getInstance().httpPost(
				"https://api.example/app-api//api/coupon/user/shop-user-coupons", map_coupon,
				couponRequestCallBack);

		// 2.获取店铺优惠活动数据
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "CATERING");
		map.put("t", AppContext.instance.userInfo.token);
		NetUtils.getInstance().httpPost(
				"https://api.example/app-api//api/activity/special-offer/"
						+ activityConfirmPayNewActivity.shopId, map, preferentialRequestCallBack);
	}

	/**
	 * A null or empty list keeps the previous coupons; otherwise updateCoupon filters them into
	 * couponsTemp.
	 */
	protected void setCouponData(List<PreferentialCoupon.CouponData> datas) {
		if (datas != null && datas.size() > 0) {
			coupons.clear();
			coupons.addAll(datas);
			updateCoupon();
		}
	}

	private void initView() {
		// The host is cast to ActivityConfirmPayNewActivity; its shopId, selectMap, remark and
		// shopName are read throughout.
		activityConfirmPayNewActivity = (ActivityConfirmPayNewActivity) getActivity();
		mListView = (MeasureListView) view
				.findViewById(com.calmeria.aizizhu.R.id.lv_goods_content);
		tv_sum_money = (TextView) view.findViewById(com.calmeria.aizizhu.R.id.tv_sum_money);
		tv_yueyue = (TextView) view.findViewById(com.calmeria.aizizhu.R.id.tv_yueyue);
		tv_no = (TextView) view.findViewById(com.calmeria.aizizhu.R.id.tv_no);
		tv_reward_name = (TextView) view
				.findViewById(com.calmeria.aizizhu.R.id.lv_present);
		tv_need_pay = (TextView) view
				.findViewById(com.calmeria.aizizhu.R.id.tv_all_price);
		tv_free_dish = (TextView) view.findViewById(com.calmeria.aizizhu.R.id.tv_free_dish);
		lv_coupon = (MeasureListView) view.findViewById(com.calmeria.aizizhu.R.id.lv_coupon);
		rl_yue = (RelativeLayout) view.findViewById(com.calmeria.aizizhu.R.id.rl_yue);
		rl_alipay = (RelativeLayout) view.findViewById(com.calmeria.aizizhu.R.id.rl_alipay);
		rl_weixinpay = (RelativeLayout) view.findViewById(com.calmeria.aizizhu.R.id.rl_weixinpay);
		cb_alipay = (CheckBox) view.findViewById(com.calmeria.aizizhu.R.id.cb_alipay);
		cb_weixinpay = (CheckBox) view.findViewById(com.calmeria.aizizhu.R.id.cb_weixinpay);
		cb_yuepay = (CheckBox) view.findViewById(com.calmeria.aizizhu.R.id.cb_yuepay);
		tv_reward = (TextView) view.findViewById(com.calmeria.aizizhu.R.id.rewrads);
		lv_reward = (MeasureListView) view.findViewById(com.calmeria.aizizhu.R.id.lv_reward);
		tv_goto_place = (TextView) view.findViewById(com.calmeria.aizizhu.R.id.tv_goto_place);
		tv_limit_time = (TextView) view.findViewById(com.calmeria.aizizhu.R.id.tv_limit_time);
		tv_discount = (TextView) view.findViewById(com.calmeria.aizizhu.R.id.tv_discount);
		tv_check = (TextView) view.findViewById(com.calmeria.aizizhu.R.id.tv_check);

		changeContentDetailBroadcastReceiver = new ChangeContentDetailBroadcastReceiver();
		BroadcastUtils.registerBroadcast(activityConfirmPayNewActivity, "CHANGE_CONTENT_DETAIL", changeContentDetailBroadcastReceiver);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// getContents also rebuilds comfirmOrderArray from the same map.
		goodsContentList = getContents(activityConfirmPayNewActivity.selectMap);

		// 去除份数为0的选项
		removeNumIsO();
		mListView.setDividerHeight(0);
		mListView.setEnabled(false);
		confirmOrderAdapter = new ConfirmOrderAdapter(
				activityConfirmPayNewActivity, goodsContentList);
		mListView.setAdapter(confirmOrderAdapter);

		// money must be set before getNoActivityMoney, which derives activityMoney from it.
		money = getAllPrice(goodsContentList);

		needPayMoney = money;
		noActivityMoney = getNoActivityMoney();

		// 初始化总消费
		tv_sum_money.setText(CommonUtils.convertTwoDecimal(money) + "元");

		discountCouponAdapter = new DiscountCouponAdapter(
				activityConfirmPayNewActivity, couponsTemp);
		lv_coupon.setAdapter(discountCouponAdapter);
		lv_coupon.setDividerHeight(0);
		lv_coupon.setEnabled(false);
		// 初始化需要支付的金额
		tv_need_pay.setText("¥"
				+ CommonUtils
						.convertDoubleTwoDecimal(money - preferentialMoney
								- couponMoney - yueBalance > 0 ? money
								- preferentialMoney - couponMoney - yueBalance
								: 0) + "元");

		selectPayStyle();

		// The offer applied comes from the host's static preActivity, not from the offers request;
		// the free-dish note shows only for the 满送菜 type.
		tv_discount.setText(ActivityConfirmPayNewActivity.preActivity.name);
		if (ActivityConfirmPayNewActivity.preActivity.specialOfferTypeText
				.equals("满送菜")) {
			tv_free_dish.setVisibility(View.VISIBLE);
		} else {
			tv_free_dish.setVisibility(View.GONE);
		}
		rewards = new ArrayList<Preferential.ActivityAndReward>();
		rewardsAdapter = new PreferentialRewardsAdapter(
				activityConfirmPayNewActivity, rewards);
		lv_reward.setAdapter(rewardsAdapter);
		lv_reward.setDividerHeight(0);

		changeSelectCouponBroadcastReceiver = new ChangeSelectCouponBroadcastReceiver();
		BroadcastUtils.registerBroadcast(
				activityConfirmPayNewActivity, "COUPON_BROADCAST",
				changeSelectCouponBroadcastReceiver);
	}

	/**
	 * Stepping i back after a removal stops the element that shifts into slot i from being
	 * skipped.
	 */
	private void removeNumIsO() {
		for (int i = 0; i < goodsContentList.size(); i++) {
			GoodsContent gc = goodsContentList.get(i);// 获取商品内容
			int shuLiang = gc.num;// 份数
			if (shuLiang == 0) {
				goodsContentList.remove(i);// 移除掉
				i--;
			}
		}
	}

	/**
	 * 计算不享受优惠的钱
	 * 
	 * @return
	 */
	private double getNoActivityMoney() {
		// Sums price × quantity of dishes whose campaign flag is false and sets activityMoney to
		// the rest: money 120 with a 20 non-discount dish gives campaignMoney 20 and activityMoney
		// 100.
		double campaignMoney = 0;// 活动不能参与的金额
		for (int i = 0; i < goodsContentList.size(); i++) {
			Boolean campaign = goodsContentList.get(i).campaign;
			if (!campaign) {
				double price = goodsContentList.get(i).price;
				campaignMoney += goodsContentList.get(i).num * price;
			}
		}

		if (campaignMoney > 0) {
			tv_no.setVisibility(View.VISIBLE);
		} else {
			tv_no.setVisibility(View.GONE);
		}
		tv_no.setText("非优惠" + "¥"
				+ CommonUtils.convertTwoDecimal(campaignMoney) + "元");
		activityMoney = money - campaignMoney;
		return campaignMoney;
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {

		lv_reward.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Unchecks every row and checks only the tapped one, so a manual choice replaces
				// the recommendation until rewards are recomputed.
				for (int i = 0; i < rewards.size(); i++) {
					rewards.get(i).isCheck = false;
				}
				selectReward = rewards.get(position);
				rewards.get(position).isCheck = true;
				rewardsAdapter.notifyDataSetChanged();
			}
		});
		tv_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports only when neither a money discount nor the free-dish threshold applies;
				// otherwise the tap does nothing.
				if (preferentialMoney <= 0 && NUM==0) {
					ToastUtil.show("未达到享受活动的金额");
				}
			}
		});

		rl_alipay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payStyle = true;
				rl_alipay.setClickable(true);
				rl_weixinpay.setClickable(true);
				cb_alipay.setButtonDrawable(com.calmeria.aizizhu.R.drawable.paychoose);
				cb_weixinpay.setButtonDrawable(com.calmeria.aizizhu.R.drawable.payunchoose);

			}
		});
		rl_weixinpay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payStyle = false;
				rl_alipay.setClickable(true);
				rl_weixinpay.setClickable(true);
				cb_alipay.setButtonDrawable(com.calmeria.aizizhu.R.drawable.payunchoose);
				cb_weixinpay.setButtonDrawable(com.calmeria.aizizhu.R.drawable.paychoose);

			}
		});
		tv_goto_place.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty cart shows a dialog instead of placing an order.
				if (goodsContentList.size() > 0) {
					// When the balance covers the rest, pays from balance alone, passing the
					// amount after offer and coupons floored at zero rather than after balance:
					// money 100, offer 20, coupons 10 and balance 80 pass 70.
					if (money - preferentialMoney - couponMoney - yueBalance <= 0) {
						requestOrder(
								true, false, false,
								activityConfirmPayNewActivity.shopName,
								(money - preferentialMoney - couponMoney) > 0 ? CommonUtils
										.convertDoubleTwoDecimal((money
												- preferentialMoney - couponMoney))
										: 0);
					} else {
						// Otherwise the balance is still flagged as used, and the remainder after
						// balance goes to Alipay or WeChat Pay according to payStyle.
						if (payStyle) {
							requestOrder(true, true, false,
									activityConfirmPayNewActivity.shopName,
									CommonUtils.convertDoubleTwoDecimal(money
											- preferentialMoney - couponMoney
											- yueBalance));
						} else {
							requestOrder(true, false, true,
									activityConfirmPayNewActivity.shopName,
									CommonUtils.convertDoubleTwoDecimal(money
											- preferentialMoney - couponMoney
											- yueBalance));
						}

					}

				} else {
					final PayDialog builder = new PayDialog(activityConfirmPayNewActivity,
							com.calmeria.aizizhu.R.style.dialog);
					View payWayDialogView = View.inflate(activityConfirmPayNewActivity,
							com.calmeria.aizizhu.R.layout.tip_coupon_dialog, null);
					TextView contetn = (TextView) payWayDialogView
							.findViewById(com.calmeria.aizizhu.R.id.content);
					contetn.setText("亲，不能提交空订单哦！");
					TextView btnPay = (TextView) payWayDialogView
							.findViewById(com.calmeria.aizizhu.R.id.know);
					btnPay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							builder.dismiss();
						}
					});
					builder.setContentView(payWayDialogView);
					builder.show();
				}
			}
		});

	}

	/**
	 * 将选择的商品信息封装到集合中
	 * 
	 * @param selectMap
	 */
	private List<GoodsContent> getContents(
			Map<String, GoodsContent> selectMap) {

		// Each map entry yields one list item and one ComfirmOrder at the same position, in key
		// iteration order; the product id sent is the part of the entry's id before the first '/',
		// with money taken from price and price from oldPrice.
		List<GoodsContent> list = new ArrayList<GoodsContent>();
		comfirmOrderArray = new ComfirmOrder[selectMap.size()];
		int i = 0;
		for (String id : selectMap.keySet()) {
			list.add(selectMap.get(id));
			ComfirmOrder comfirmOrder = new ComfirmOrder();
			comfirmOrder.money = selectMap.get(id).price;

			String[] ArrayId = selectMap.get(id).id.split("/");
			comfirmOrder.shopProduct.shopProductId = ArrayId[0];
			comfirmOrder.quantity = selectMap.get(id).num;
			comfirmOrder.splrIds = selectMap.get(id).splrIds;
			comfirmOrder.price = selectMap.get(id).oldPrice;
			comfirmOrderArray[i] = comfirmOrder;
			i++;
		}
		return list;
	}

	/**
	 * 获取总额
	 * 
	 * @param goodsContentList
	 */
	private double getAllPrice(List<GoodsContent> goodsContentList) {
		double money = 0;
		for (int i = 0; i < goodsContentList.size(); i++) {
			money += goodsContentList.get(i).price
					* goodsContentList.get(i).num;
		}
		return money;
	}

	private void getBalance() {
		String token = AppContext.instance.getUserInfo().token;
		String c = LoginMark.getExamineTokenLegal();
		Map<String, String> map = new HashMap<String, String>();
		map.put("t", token);
		map.put("c", c);

		NetUtils.getInstance().httpGet(
				"https://api.example/app-api//api/user/user-wallet", map,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Set on any HTTP success, even when the code is not SUCCESS, in which
						// case yueBalance keeps its previous value.
						isYueRequestSuccess = 1;
						isRequestSuccess();
						String result = responseInfo.result;
						Balance balance = new Gson().fromJson(result,
								Balance.class);
						if (balance != null
								&& "SUCCESS".equals(balance.code)) {
							yueBalance = CommonUtils
									.convertDoubleTwoDecimal(balance.data);
							tv_need_pay.setText("¥"
									+ CommonUtils
											.convertDoubleTwoDecimal(money
													- preferentialMoney
													- couponMoney - yueBalance > 0 ? money
													- preferentialMoney
													- couponMoney - yueBalance
													: 0) + "元");
							selectPayStyle();
							// A zero or negative balance hides the wallet row entirely.
							if (yueBalance <= 0) {
								rl_yue.setVisibility(View.GONE);
							} else {
								tv_yueyue.setText("余额：" + yueBalance + "元");
								cb_yuepay.setButtonDrawable(com.calmeria.aizizhu.R.drawable.yue);
							}
						}
						if (balance != null && "INVALID_SESSION".equals(balance.code)) {
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							startActivity(intent);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Failure only logs and marks the flag; no check or toast runs here.
						Logger.i("MineFragment" + msg);
						isYueRequestSuccess = 0;
					}
				});
	}

	/**
	 * Keeps only AFTER_PAYMENT entries, unchecked, in both reward lists, then recommends one; a
	 * null or empty response leaves both lists unchanged.
	 */
	protected void setActivityData(List<Preferential.ActivityAndReward> datas) {
		if (datas != null && datas.size() > 0) {
			rewards.clear();
			allrewards.clear();
			for (int i = 0; i < datas.size(); i++) {
				if ("AFTER_PAYMENT".equals(datas.get(i).type)) {
					datas.get(i).isCheck = false;
					rewards.add(datas.get(i));
					allrewards.add(datas.get(i));
				}
			}
			getRecommendReward(activityMoney - preferentialMoney- couponMoney); // 最适合的优惠
		}
	}

	/**
	 * 立送券 entries always qualify and 满送券 entries only when the amount reaches their precondition;
	 * the largest postcondition wins, and on a tie the first stays since the test is strict.
	 * Example: a 立送券 worth 5 and a 满送券 needing 50 worth 10; at 40 only the first qualifies and is
	 * chosen, at 60 both show and the second is chosen.
	 */
	private void getRecommendReward(double money) {
		rewards.clear();
		double mostDiscountMoney = -1;
		int mostDiscountMoneyIndex = -1;
		for (int i = 0; i < allrewards.size(); i++) {
			Preferential.ActivityAndReward ad = allrewards.get(i);
			ad.isCheck = false;
			String type = ad.specialOfferTypeText;
			double precondition = ad.preconditionAmount;
			double postcondition = ad.postconditionAmount;
			if ("立送券".equals(type)) {
				if (postcondition > mostDiscountMoney) {
					mostDiscountMoneyIndex = i;
					mostDiscountMoney = postcondition;
				}
				rewards.add(ad);
			}
			if ("满送券".equals(type)) {
				if (money >= precondition) {
					if (postcondition > mostDiscountMoney) {
						mostDiscountMoneyIndex = i;
						mostDiscountMoney = postcondition;
					}
					rewards.add(ad);
				}
			}
		}
		// The index is non-negative only if at least one reward was added. The qualifying entry
		// with the largest amount is the one preselected.
		if (mostDiscountMoneyIndex != -1) {
			selectReward = allrewards.get(mostDiscountMoneyIndex);
			// The flag is set on the allrewards object, the same instance added to rewards, so the
			// adapter shows it checked.
			allrewards.get(mostDiscountMoneyIndex).isCheck = true;
			lv_reward.setVisibility(View.VISIBLE);
			tv_reward.setVisibility(View.VISIBLE);
			rewardsAdapter.notifyDataSetChanged();
		} else {
			selectReward = null;
			tv_reward_name.setText("暂无匹配的奖励");
			lv_reward.setVisibility(View.GONE);
			tv_reward.setVisibility(View.GONE);
		}
	}

	/**
	 * Empty segments are skipped, so '0&2&' selects positions 0 and 2 of couponsTemp. The sum is
	 * capped at activityMoney less the offer: coupons of 10 and 15 with activityMoney 100 and
	 * offer 80 give 20. selectCoupon is replaced on each call and later sent as couponIds.
	 */
	public double getCouponMoney(String[] indexs) {
		selectCoupon = new ArrayList<>();
		double sumMoney = 0;
		for (int i = 0; i < indexs.length; i++) {
			if(!TextUtils.isEmpty(indexs[i])){
				int index = Integer.parseInt(indexs[i]);
				sumMoney += couponsTemp.get(index).couponBean.amount;
				selectCoupon.add(couponsTemp.get(index));		
			}
		}
		if (sumMoney > activityMoney - preferentialMoney) {
			sumMoney = activityMoney - preferentialMoney;
		}
		return sumMoney;
	}

	class ChangeContentDetailBroadcastReceiver extends
			BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilds the cart from the host's selection map, dropping zero-quantity dishes while
			// summing; the local money shadows the field, which is assigned explicitly below.
			goodsContentList.clear();
			goodsContentList.addAll(getContents(activityConfirmPayNewActivity.selectMap));
			
			GoodsContent goodsContent = new GoodsContent();
			double money = 0;
			for (int i = 0; i < goodsContentList.size(); i++) {
				goodsContent = goodsContentList.get(i);
				int shuLiang = goodsContent.num;// 份数
				if (shuLiang == 0) {
					goodsContentList.remove(i);// 移除掉
					i--;
				} else {
					money += goodsContent.price * shuLiang;
				}
			}
			// Emptying activityId and couponMoney makes the offer and coupons be judged afresh for
			// the new cart; calPreferentialMoney may set activityId again.
			activityId = "";
			ActivityComsumeDitialFragment.this.money = money;
			needPayMoney = money;
			tv_sum_money.setText(CommonUtils
					.convertTwoDecimal(ActivityComsumeDitialFragment.this.money)
					+ "元");
			confirmOrderAdapter.notifyDataSetChanged();
			couponMoney = 0;
			tv_need_pay.setText("¥"
					+ CommonUtils
							.convertDoubleTwoDecimal(ActivityComsumeDitialFragment.this.money
									- preferentialMoney - couponMoney - yueBalance > 0 ? ActivityComsumeDitialFragment.this.money
									- preferentialMoney - couponMoney - yueBalance
									: 0) + "元");
			selectPayStyle();

			// Must run before calPreferentialMoney and updateCoupon, since both read the
			// activityMoney it resets.
			getNoActivityMoney();
			// Because the three flags keep their values from the first load, each answer of this
			// refetch runs the full check again.
			getNetData();
			calPreferentialMoney();
			updateCoupon();
		}

	}

	/**
	 * Builds the order body and hands it to PayUtils with the three route flags and the amount to
	 * charge; totalAmount is always the full cart total before any deduction.
	 */
	private void requestOrder(boolean isYueBalaceChecked,
			boolean isAlipayChecked, boolean isWeiXinChecked, String shopName,
			double needPayMoney) {
		RequestParams requestParams = new RequestParams(); // 添加参数
		requestParams.addBodyParameter("t", AppContext.instance.userInfo.token);
		requestParams.addBodyParameter("totalAmount",
				String.valueOf(CommonUtils.convertTwoDecimal(money)));
		requestParams.addBodyParameter("shopId", activityConfirmPayNewActivity.shopId);
		String remark = activityConfirmPayNewActivity.remark;
		requestParams.addBodyParameter("orderRemark", remark);

		String dishes = new Gson().toJson(comfirmOrderArray);
		requestParams.addBodyParameter("dishes", dishes);
		// specialOfferIds can be added twice, once for the applied offer and once for the chosen
		// reward, as separate values of the same parameter.
		if (!TextUtils.isEmpty(activityId)) {
			requestParams.addBodyParameter("specialOfferIds", activityId);
		}
		if(selectReward!=null){
			requestParams.addBodyParameter("specialOfferIds", selectReward.specialOfferId);
		}
		if (selectCoupon != null) {
			// One couponIds value is added per selected coupon.
			for (int i = 0; i < selectCoupon.size(); i++) {
				requestParams.addBodyParameter("couponIds", selectCoupon.get(i).userCouponId);
			}
		}
		PayUtils pu = new PayUtils();
		pu.zhiFuBaoPay(getActivity(), requestParams, isYueBalaceChecked,
				isAlipayChecked, isWeiXinChecked, shopName, needPayMoney,
				false, false);
	}

	/**
	 * Computes only after all three requests have answered and none failed in transport; otherwise
	 * one error toast. With the flags already set, every later successful answer runs this again.
	 */
	private void isRequestSuccess() {
		if (isPreferentialRequestSuccess != -1 && isCouponRequestSuccess != -1
				&& isYueRequestSuccess != -1) { // 确保都获取到了数据
			if (isPreferentialRequestSuccess != 0
					&& isCouponRequestSuccess != 0 && isYueRequestSuccess != 0) { // 保证没有错误
				calPreferentialMoney();
				updateCoupon();
				
			} else {
				ToastUtil.show("请求数据失败");
			}
		}

	}

	private int count;

	/**
	 * 计算各种优惠方式享受的优惠
	 */
	private void calPreferentialMoney() {
		// Resets the discount and free-dish flag, then applies the host's preActivity to
		// activityMoney only.
		NUM = 0;
		preferentialMoney = 0;
		Preferential.ActivityAndReward special = ActivityConfirmPayNewActivity.preActivity;
		String type = special.specialOfferTypeText;
		int repeatCount = special.repeatCount;
		double precondition = special.preconditionAmount;
		double postcondition = special.postconditionAmount;
		// Once activityMoney reaches the threshold, postcondition is read in tenths paid:
		// activityMoney 200 with postcondition 8 gives a discount of 200 × 0.2 = 40.
		if ("满折".equals(type)) {
			if (activityMoney >= precondition) {
				double discountMoney = activityMoney
						* (1 - (postcondition / 10));
				if (discountMoney > preferentialMoney) {
					preferentialMoney = discountMoney;
				}
			}
		}
		// Same formula as above, with no threshold.
		if ("立折".equals(type)) {
			double discountMoney = activityMoney
					* (1 - (postcondition / 10));
			if (discountMoney > preferentialMoney) {
				preferentialMoney = discountMoney;
			}

		}
		// postcondition is a fixed amount capped at activityMoney: 30 off with 20 eligible becomes
		// 20.
		if ("立减".equals(type)) {
			double discountMoney = postcondition;
			if (discountMoney > preferentialMoney) {
				preferentialMoney = discountMoney;
			}
			if(activityMoney < preferentialMoney){
				preferentialMoney = activityMoney;
			}
		}
		// postcondition applies once per whole multiple of the threshold, capped at repeatCount
		// unless it is -1: activityMoney 350, threshold 100 and postcondition 20 give 2 × 20 = 40
		// with repeatCount 2, and 3 × 20 = 60 with -1.
		if ("满减".equals(type)) {
			if (activityMoney >= precondition) {
				if (repeatCount != -1) {
					count = (int) ((activityMoney / precondition) >= repeatCount ? repeatCount
							: (activityMoney / precondition));
				} else {
					count = (int) (activityMoney / precondition);
				}
				double discountMoney = postcondition * count;
				if (discountMoney > preferentialMoney) {
					preferentialMoney = discountMoney;
				}
			}
		}
		if ("满送菜".equals(type)) {
			if (activityMoney >= precondition) {
				NUM=1;
			}
		}

		// A positive discount or the free-dish threshold marks the offer as applied and records
		// its id for the order; otherwise activityId keeps its previous value.
		if (preferentialMoney > 0 || NUM==1) {
			tv_check.setBackgroundResource(com.calmeria.aizizhu.R.drawable.paychoose);
			activityId = ActivityConfirmPayNewActivity.preActivity.specialOfferId;
		} else {
			tv_check.setBackgroundResource(com.calmeria.aizizhu.R.drawable.payunchoose);
		}

		tv_need_pay.setText("¥"
				+ CommonUtils
						.convertDoubleTwoDecimal(money - preferentialMoney
								- couponMoney - yueBalance > 0 ? money
								- preferentialMoney - couponMoney - yueBalance
								: 0) + "元");
		selectPayStyle();
		
	}

	private void selectPayStyle() {
		// With something left to pay, both online rows are enabled and WeChat Pay is preselected,
		// replacing an earlier Alipay choice; when deductions and balance cover everything, both
		// rows are disabled and neither shows as chosen.
		if (money - preferentialMoney - couponMoney - yueBalance > 0) {
			payStyle = false;
			rl_alipay.setClickable(true);
			rl_weixinpay.setClickable(true);
			cb_weixinpay.setButtonDrawable(com.calmeria.aizizhu.R.drawable.paychoose);
			cb_alipay.setButtonDrawable(com.calmeria.aizizhu.R.drawable.payunchoose);
		} else {
			cb_alipay.setButtonDrawable(com.calmeria.aizizhu.R.drawable.payunchoose);
			cb_weixinpay.setButtonDrawable(com.calmeria.aizizhu.R.drawable.payunchoose);
			rl_alipay.setClickable(false);
			rl_weixinpay.setClickable(false);
		}
		
	}

	/**
	 * Rebuilds couponsTemp from coupons: while an offer id is set, coupons whose isActivityCoexist
	 * does not parse as true are dropped. NO_THRESHOLD coupons are kept, MEET_CONDITIONS ones only
	 * when their precondition fits within activityMoney less the offer, and any other type is left
	 * out.
	 */
	public void updateCoupon() {
		couponsTemp.clear();
		if (coupons == null || coupons.size() == 0) {
			return;
		}
		for (int i = 0; i < coupons.size(); i++) {
			// 已参加活动时只保留可与活动同享的代金券
			if(!TextUtils.isEmpty(activityId) && !Boolean.parseBoolean(coupons.get(i).couponBean.isActivityCoexist)){
				continue;
			}
			if (coupons.get(i).couponBean.preconditionType
					.equals("NO_THRESHOLD")) {
				coupons.get(i).isCheck = false;
				couponsTemp.add(coupons.get(i));
			} else if (coupons
					.get(i).couponBean.preconditionType
					.equals("MEET_CONDITIONS")) {
				if (coupons.get(i).couponBean.preconditionAmount <= activityMoney
						- preferentialMoney) {
					coupons.get(i).isCheck = false;
					couponsTemp.add(coupons.get(i));
				}
			}
		}
		// Positions in couponsTemp may have shifted, so the previous selection and coupon
		// deduction are cleared and every kept coupon starts unchecked.
		if(selectCoupon!=null && selectCoupon.size()>0){
			selectCoupon.clear();
		}
		couponMoney = 0;
		discountCouponAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Created and registered in initData and unregistered in onDestroyView.
	 */
	public ChangeSelectCouponBroadcastReceiver changeSelectCouponBroadcastReceiver;


}
