/*
 * Builds an order-confirmation screen for a shop. It turns the host activity's selected goods map
 * into a displayed list and matching order lines, and sums the total. It then fetches the wallet
 * balance, the user's coupons and the shop's offers over HTTP. Offers are split into pre-payment
 * activities, from which the largest discount is chosen automatically, and post-payment rewards,
 * from which the largest qualifying one is preselected. The shared fields money, activityMoney,
 * preferentialMoney, couponMoney and yueBalance drive the amount shown as due and which payment
 * rows are enabled. Two broadcast receivers recompute this state when the goods or the coupon
 * selection change, and the confirm button hands the totals and chosen ids to PayUtils.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeria.aizizhu.R;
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
import com.calmeria.appname.domain.Preferential.ActivityAndReward;
import com.calmeria.appname.domain.PreferentialCoupon;
import com.calmeria.appname.domain.PreferentialCoupon.CouponData;
import com.calmeria.appname.domain.SpecialOfferProductRelation;
import com.calmeria.appname.ui.ConfirmPayNewActivity;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComsumeDitialFragment extends Fragment{
	private View view;
	private MeasureListView mListView;
	private MeasureListView lv_coupon,lv_activity;
	private List<GoodsContent> goodsContentList;
	private ConfirmOrderAdapter confirmOrderAdapter;
	private TextView tv_sum_money,tv_yueyue,tv_reward_name,tv_need_pay;
	private ConfirmPayNewActivity confirmPayNewActivity;
	private RelativeLayout rl_yue,rl_alipay,rl_weixinpay;
	private CheckBox cb_alipay,cb_weixinpay,cb_yuepay;
	/**
	 * True when the rl_alipay row is the chosen method and false for the rl_weixinpay row. The
	 * confirm button reads it, and selectPayStyle resets it to false whenever an amount remains
	 * due.
	 */
	private boolean payStyle = true;
	/**
	 * Wallet balance rounded to two decimals. It is subtracted in full from every displayed due
	 * amount, and it stays zero until the wallet request succeeds.
	 */
	private double yueBalance;
	/**
	 * Every coupon the server returned. couponsTemp holds the subset eligible under the current
	 * activity and discount and backs the coupon adapter, so indexes from the coupon broadcast
	 * refer to couponsTemp.
	 */
	private List<PreferentialCoupon.CouponData> coupons = new ArrayList<PreferentialCoupon.CouponData>();
	private List<PreferentialCoupon.CouponData> couponsTemp = new ArrayList<PreferentialCoupon.CouponData>();
	private DiscountCouponAdapter discountCouponAdapter;
	private DiscountHdAdapter discountHdAdapter;
	/**
	 * Last parsed offers response, kept so a change of goods can rerun setActivityData without a
	 * new request; it is null until that response arrives.
	 */
	Preferential preferential;
	private List<GoodsContent> goodsContentListNew;
	public ChangeContentDetailBroadcastReceiver changeContentDetailBroadcastReceiver;
	public ChangeSelectCouponBroadcastReceiver changeSelectCouponBroadcastReceiver;
	private TextView tv_goto_place;//确认支付
	/**
	 * Order lines built by getContents in the same order as the goods list, serialized as the
	 * dishes parameter when ordering.
	 */
	private ComfirmOrder[] comfirmOrderArray;
	/**
	 * Coupons picked through the coupon broadcast; each one's userCouponId is sent with the order,
	 * and updateCoupon empties this list whenever eligibility is recomputed.
	 */
	private ArrayList<PreferentialCoupon.CouponData> selectCoupon;
	/**
	 * specialOfferId of the chosen pre-payment activity, empty when none; updateCoupon uses it to
	 * decide whether coupons that cannot coexist with an activity are hidden.
	 */
	private String activityId;
	private PreferentialRewardsAdapter rewardsAdapter;
	private MeasureListView lv_reward;
	/**
	 * Rewards that currently qualify, rebuilt in place by getRecommendReward from allrewards and
	 * shown by rewardsAdapter.
	 */
	private List<Preferential.ActivityAndReward> rewards = new ArrayList<Preferential.ActivityAndReward>();
	private List<Preferential.ActivityAndReward> allrewards = new ArrayList<Preferential.ActivityAndReward>();//所有奖励
	private List<Preferential.ActivityAndReward> activitys = new ArrayList<Preferential.ActivityAndReward>();//所有活动
	/**
	 * Activities whose threshold activityMoney reaches; remActivitys holds those without date or
	 * time limits, and limitActivitys backs discountHdAdapter as the list the user picks from.
	 */
	private List<Preferential.ActivityAndReward> useActivitys = new ArrayList<Preferential.ActivityAndReward>();
	private List<Preferential.ActivityAndReward> remActivitys = new ArrayList<Preferential.ActivityAndReward>();
	private List<Preferential.ActivityAndReward> limitActivitys = new ArrayList<Preferential.ActivityAndReward>();
	/**
	 * noActivityMoney is the part of the total on goods outside any campaign, and activityMoney is
	 * the rest, the base for every offer and coupon calculation; for example, a total of 120 with
	 * 20 outside campaigns gives activityMoney 100.
	 */
	private double noActivityMoney;
	private double activityMoney;
	private TextView tv_no;//不能优惠的钱
	private TextView tv_reward;
	private Preferential.ActivityAndReward selectReward;//选中的奖品
	public double money = 0.0;
	/**
	 * preferentialMoney is the chosen activity's discount, couponMoney the capped coupon total,
	 * and needPayMoney is money minus preferentialMoney.
	 */
	private double preferentialMoney = 0.0;
	private double couponMoney = 0.0;
	private double needPayMoney = 0.0;
	public double actualPay;//实付金额
	private double allmoney;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Order matters: initView binds the views and stores the host activity that the rest read,
		// and initData computes money and activityMoney before getNetData fires requests whose
		// callbacks use them. getBalance is asynchronous, so yueBalance is still zero when
		// initData first shows the due amount.
		view = inflater.inflate(R.layout.consume_details_fragment, container, false);
		initView();
		getBalance();
		initData();
		getNetData();
		setListener();
		return view;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Both receivers were registered on the host activity, so they are unregistered from it
		// when the view goes away.
		BroadcastUtils.unRegister(confirmPayNewActivity, changeContentDetailBroadcastReceiver);
		BroadcastUtils.unRegister(confirmPayNewActivity, changeSelectCouponBroadcastReceiver);
	}
	/**
	 * 获取数据
	 */
	private void getNetData() {
		 // Fires two independent POST requests whose callbacks may arrive in either order. Both
		 // paths end in updateCoupon, so coupon eligibility is rebuilt after whichever of them
		 // comes last.
		 Map<String,String> map_coupon = new HashMap<String,String> ();		
		 map_coupon.put("t", AppContext.instance.userInfo.token);
		 map_coupon.put("shopId", confirmPayNewActivity.shopId);
		 map_coupon.put("action", "CATERING");
		 NetUtils.getInstance().httpPost("https://shop.example/app-api//api/coupon/user/shop-user-coupons", map_coupon, couponRequestCallBack);
		// 请求优惠活动
		 Map<String, String> map = new HashMap<String, String>();
		 map.put("action", "CATERING");
		 map.put("t",AppContext.instance.userInfo.token);
		 NetUtils.getInstance().httpPost("https://shop.example/app-api//api/activity/special-offer/"+confirmPayNewActivity.shopId,map,preferentialRequestCallBack);
	}
	/**
	 * Handles the coupon response: on SUCCESS the list replaces coupons, INVALID_SESSION opens the
	 * login screen, the two error codes show a toast, and any other code is ignored.
	 */
	private RequestCallBack<String> couponRequestCallBack = new RequestCallBack<String>() {
		
		private boolean isCouponRequestFailed = false;
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			isCouponRequestFailed = true;
			Toast.makeText(getActivity(), "网络异常哦,请重试", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			PreferentialCoupon preferentialCoupon = new Gson().fromJson(responseInfo.result, PreferentialCoupon.class);
			String code = preferentialCoupon.code;
			if ("SUCCESS".equals(code)) {
				setCouponData(preferentialCoupon.data);
				
			} else if ("INVALID_SESSION".equals(code)) {
				//session失效，跳转登陆
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else if ("BUSINESS_ERROR".equals(code)) {
				Toast.makeText(getActivity(), preferentialCoupon.msg, Toast.LENGTH_SHORT).show();
			} else if ("EXCEPTION".equals(code)) {
				Toast.makeText(getActivity(), "服务器异常哦，待会重试哦", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Handles the offers response with the same codes as the coupon handler. On INVALID_SESSION it
	 * also finishes the host screen.
	 */
	private RequestCallBack<String> preferentialRequestCallBack = new RequestCallBack<String>() {
		private boolean isPreferentialRequestFailed;
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			isPreferentialRequestFailed = true;
			Toast.makeText(getActivity(), "网络异常哦,请重试", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Stored in the field rather than a local so ChangeContentDetailBroadcastReceiver can
			// reuse it later.
			preferential = new Gson().fromJson(responseInfo.result, Preferential.class);
			String code = preferential.code;
			if ("SUCCESS".equals(code)) {
				setActivityData(preferential.data);
			} else if ("INVALID_SESSION".equals(code)) {
				//session失效，跳转登陆
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				getActivity().finish();
			} else if ("BUSINESS_ERROR".equals(code)) {
				Toast.makeText(getActivity(), preferential.msg, Toast.LENGTH_SHORT).show();
			} else if ("EXCEPTION".equals(code)) {
				Toast.makeText(getActivity(), "服务器异常哦，待会重试哦", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * A null or empty list leaves the earlier coupons in place; otherwise they are replaced and
	 * the eligible subset is rebuilt.
	 */
	protected void setCouponData(List<CouponData> datas) {
		if(datas!=null&&datas.size()>0){
			coupons.clear();
			coupons.addAll(datas);
			updateCoupon();
		}
		
		
	}
	
	private void initView() {
		// The host must be a ConfirmPayNewActivity or this cast throws ClassCastException; its
		// shopId, selectMap and order fields are read throughout the fragment.
		confirmPayNewActivity = (ConfirmPayNewActivity) getActivity();
		mListView = (MeasureListView) view.findViewById(R.id.lv_goods_content);
		tv_sum_money = (TextView) view.findViewById(R.id.tv_sum_money);
		tv_yueyue = (TextView) view.findViewById(R.id.tv_yueyue);
		tv_reward_name = (TextView) view.findViewById(R.id.lv_present);
		tv_need_pay = (TextView) view.findViewById(R.id.tv_all_price);
		tv_no = (TextView) view.findViewById(R.id.tv_no);
		lv_coupon = (MeasureListView) view.findViewById(R.id.lv_Preferential2);
		lv_activity = (MeasureListView) view.findViewById(R.id.lv_Preferential1);
		rl_yue = (RelativeLayout) view.findViewById(R.id.rl_yue);
		rl_alipay = (RelativeLayout) view.findViewById(R.id.rl_alipay);
		rl_weixinpay = (RelativeLayout) view.findViewById(R.id.rl_weixinpay);
		cb_alipay = (CheckBox) view.findViewById(R.id.cb_alipay);
		lv_reward = (MeasureListView) view.findViewById(R.id.lv_reward);
		lv_reward.setDividerHeight(0);
		cb_weixinpay = (CheckBox) view.findViewById(R.id.cb_weixinpay);
		cb_yuepay = (CheckBox) view.findViewById(R.id.cb_yuepay);
		tv_goto_place = (TextView) view.findViewById(R.id.tv_goto_place);
		tv_reward = (TextView) view.findViewById(R.id.rewrads);
		// This receiver and the coupon one registered in initData are the two that onDestroyView
		// unregisters.
		changeContentDetailBroadcastReceiver = new ChangeContentDetailBroadcastReceiver();
		BroadcastUtils.registerBroadcast(confirmPayNewActivity, "CHANGE_CONTENT_DETAIL",
				changeContentDetailBroadcastReceiver);
	}
	private void initData() {
		// Builds the goods list and order lines from the host's selection, then drops
		// zero-quantity items from the list only.
		goodsContentList = getContents(confirmPayNewActivity.selectMap);
		removeNumIsO();
		mListView.setDividerHeight(0);
		mListView.setEnabled(false);
		confirmOrderAdapter = new ConfirmOrderAdapter(confirmPayNewActivity, goodsContentList);
		mListView.setAdapter(confirmOrderAdapter);
		// money must be set before getNoActivityMoney runs, because that method derives
		// activityMoney from it.
		money = getAllPrice(goodsContentList);
		
		needPayMoney = money;
		noActivityMoney = getNoActivityMoney();
		tv_sum_money.setText(CommonUtils.convertTwoDecimal(money) + "元");
		discountCouponAdapter = new DiscountCouponAdapter(confirmPayNewActivity, couponsTemp);
		lv_coupon.setAdapter(discountCouponAdapter);
		lv_coupon.setDividerHeight(0);
		// The coupon list is disabled here, and coupon choices reach this fragment through the
		// COUPON_BROADCAST receiver instead.
		lv_coupon.setEnabled(false);
		// Backed by limitActivitys, which setActivityData clears and refills in place, so that
		// list instance must not be reassigned.
		discountHdAdapter = new DiscountHdAdapter(getActivity(), limitActivitys);
		// 奖品数据
		rewards = new ArrayList<Preferential.ActivityAndReward>();
		rewardsAdapter = new PreferentialRewardsAdapter(confirmPayNewActivity, rewards);
		lv_reward.setAdapter(rewardsAdapter);
		
		lv_activity.setAdapter(discountHdAdapter);
		lv_activity.setDividerHeight(0);
		// The amount due is money minus the activity discount, the coupon amount and the whole
		// wallet balance, floored at zero. For example, 100 − 20 − 10 − 50 shows 20, and with a
		// balance of 80 it shows 0.
		tv_need_pay.setText("¥"+ CommonUtils.convertDoubleTwoDecimal(((money - preferentialMoney -couponMoney-yueBalance)>0? money - preferentialMoney -couponMoney-yueBalance : 0))+"元");
		selectPayStyle();
		changeSelectCouponBroadcastReceiver = new ChangeSelectCouponBroadcastReceiver();
		BroadcastUtils.registerBroadcast(confirmPayNewActivity, "COUPON_BROADCAST",
				changeSelectCouponBroadcastReceiver);
	}
	/**
	 * 判断是否存在数量为0的菜品
	 */
	private void removeNumIsO() {
		// Removing an item shifts later items left, so i is stepped back to recheck the same
		// index; quantities [0, 0, 2] end as [2].
		for (int i = 0; i < goodsContentList.size(); i++) {
			GoodsContent goodsContent = goodsContentList.get(i);
			int shuLiang = goodsContent.num;
			if(shuLiang==0){
				goodsContentList.remove(i);
				i--;
			}
		}
	}
	/**
	 * 计算不能优惠的钱
	 */
	private double getNoActivityMoney() {
		// Sums price times quantity over items whose campaign flag is false. Each item's campaign
		// flag must be non-null, since the Boolean is unboxed.
		double campaignMoney = 0.0;
		for (int i = 0; i < goodsContentList.size(); i++) {
			Boolean campaign = goodsContentList.get(i).campaign;
			if(!campaign){
				double price = goodsContentList.get(i).price;
				campaignMoney += goodsContentList.get(i).num*price;
			}
		}
		
		// The non-campaign label is only shown when some goods are excluded from offers.
		if(campaignMoney>0){
			tv_no.setVisibility(View.VISIBLE);
		}else{
			tv_no.setVisibility(View.GONE);
		}
		tv_no.setText("非优惠"+"¥"+CommonUtils.convertTwoDecimal(campaignMoney)+"元");
		// Side effect: activityMoney becomes the campaign-eligible part of money, so money must
		// already be current.
		activityMoney = money -campaignMoney;
		
		return campaignMoney;
	}
	private void setListener() {
		// Selecting an activity is exclusive and only acts when an unchecked item is tapped;
		// tapping the checked one changes nothing, so the chosen activity cannot be cleared here.
		lv_activity.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!limitActivitys.get(position).isCheck){
				for (int i = 0; i < limitActivitys.size(); i++) {
					if(i!=position){
					limitActivitys.get(i).isCheck =false;
					}
				}
				limitActivitys.get(position).isCheck =true;
				double sumMoney = 0.0;
				if(limitActivitys!=null){
					Preferential.ActivityAndReward activityAndReward = limitActivitys.get(position);
					String specialOfferTypeText = activityAndReward.specialOfferTypeText;
					double postconditionAmount = activityAndReward.postconditionAmount;
					double preconditionAmount = activityAndReward.preconditionAmount;
					int repeatCount = activityAndReward.repeatCount;
					 // For 满折 and 立折, postconditionAmount is read on a scale of ten: 8 on an
					 // activityMoney of 100 gives 100 × (1 − 0.8) = 20 off.
					 if("满折".equals(specialOfferTypeText)||"立折".equals(specialOfferTypeText)){
						 sumMoney=activityMoney*(1-postconditionAmount/10);
					 }
					 // 立减 takes postconditionAmount off, capped at activityMoney.
					 if("立减".equals(specialOfferTypeText)){
						 if(activityMoney<postconditionAmount){
			        		 sumMoney = activityMoney;
			        	 }else{
			        		 sumMoney = postconditionAmount;
			        	 }
					 }
					 // 满减 grants postconditionAmount once per whole multiple of
					 // preconditionAmount. A repeatCount of -1 means no cap; otherwise at most
					 // repeatCount times. Example: 250 with a threshold of 100 and 20 off gives 2
					 // × 20 = 40, or 20 when repeatCount is 1.
					 if("满减".equals(specialOfferTypeText)){
						 if(repeatCount==-1){
			        			 sumMoney=(int)(activityMoney/preconditionAmount)*postconditionAmount;
			        		 }else{
			          		if(activityMoney/preconditionAmount>=repeatCount){
			        			 sumMoney=(int)repeatCount*postconditionAmount;
			        		     }else{
			        			sumMoney=(int)(activityMoney/preconditionAmount)*postconditionAmount;
			        		    }
			        		 }
					 }
					 // 满送菜 gives a dish rather than money, so nothing is deducted.
					 if("满送菜".equals(specialOfferTypeText)){
							
						 sumMoney = 0.0;
							
					}
					 preferentialMoney = sumMoney;
					 activityId =activityAndReward.specialOfferId;
					 // Coupon eligibility depends on activityId and preferentialMoney. Rebuilding
					 // it here clears any chosen coupons and zeroes couponMoney before the due
					 // amount is recomputed.
					 updateCoupon();
					    needPayMoney = money-sumMoney;
					    actualPay =  CommonUtils.convertDoubleTwoDecimal(needPayMoney -couponMoney-yueBalance);
						tv_need_pay.setText("¥"+ CommonUtils.convertDoubleTwoDecimal(((money - preferentialMoney - couponMoney-yueBalance)>0? money - preferentialMoney - couponMoney-yueBalance : 0))+"元");
						selectPayStyle();
						// Reward thresholds are checked against the campaign part left after the
						// discount and coupons.
						getRecommendReward(activityMoney-preferentialMoney-couponMoney);
				}
				updateCoupon();
			    discountHdAdapter.notifyDataSetChanged();
				}
			}
		});
		// 支付宝支付
		rl_alipay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only records the choice; selectPayStyle makes both rows unclickable when nothing
				// is due.
				payStyle = true;
				cb_alipay.setButtonDrawable(R.drawable.paychoose);
				cb_weixinpay.setButtonDrawable(R.drawable.payunchoose);
			}
		});
		// 微信支付
		rl_weixinpay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payStyle = false;
				cb_alipay.setButtonDrawable(R.drawable.payunchoose);
				cb_weixinpay.setButtonDrawable(R.drawable.paychoose);
			}
		});
		//确认点菜
			tv_goto_place.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OrderDishesFragment orderDishesFragment = ((ConfirmPayNewActivity) getActivity()).orderDishesFragment;
					if(goodsContentList.size()>0){
						// When the balance covers the remainder, the order uses the wallet alone.
						// The amount passed is the part the balance pays: money minus discounts,
						// floored at zero. For example, 100 − 20 − 10 with a balance of 80 passes
						// 70.
						if(money - preferentialMoney -couponMoney-yueBalance<=0.0){
							requestOrder(true, false, false,confirmPayNewActivity.shopName,(money-preferentialMoney-couponMoney>0?money-preferentialMoney-couponMoney:0));
						}else{
							// Otherwise the balance is combined with the chosen method, and the
							// remainder is rounded to two decimals.
							if(payStyle){
								requestOrder(true, true, false,confirmPayNewActivity.shopName,CommonUtils.convertDoubleTwoDecimal(money - preferentialMoney -couponMoney-yueBalance));
							}else{
								// If CommonUtils.isWXAppInstalledAndSupported fails, only a toast
								// is shown and no order request is made.
								if (!CommonUtils.isWXAppInstalledAndSupported(getActivity())) {
									ToastUtil.show("未安装微信，无法使用微信支付");
								}else {
									requestOrder(true, false, true,confirmPayNewActivity.shopName,CommonUtils.convertDoubleTwoDecimal(money - preferentialMoney -couponMoney-yueBalance));
								}
							}
						}
					}else{
						// An empty goods list shows a dismissible dialog instead of ordering.
						final PayDialog builder = new PayDialog(confirmPayNewActivity, R.style.dialog);
						final View payWayDialogView = View.inflate(confirmPayNewActivity,R.layout.tip_coupon_dialog, null);
						TextView content = (TextView) payWayDialogView.findViewById(R.id.content);
						content.setText("亲，不能提交空订单哦！");
						TextView btnPay = (TextView) payWayDialogView.findViewById(R.id.know);
						btnPay.setOnClickListener(new OnClickListener() {
							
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
			// Lets the user swap the preselected reward for another shown one; selectReward is
			// what requestOrder sends.
			lv_reward.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					for (int i = 0; i < rewards.size(); i++) {
						rewards.get(i).isCheck = false;
					}
					selectReward = rewards.get(position);
					rewards.get(position).isCheck = true;
					rewardsAdapter.notifyDataSetChanged();
				}
			});
		
	}
	/**
	 * Walks the map once, filling the list and comfirmOrderArray at the same positions in key
	 * iteration order. The product id sent is the part of the goods id before the first '/'. The
	 * array keeps zero-quantity entries even after callers remove them from the returned list.
	 */
	private List<GoodsContent> getContents(Map<String, GoodsContent> selectMap) {
		List<GoodsContent> list = new ArrayList<GoodsContent>();
		// The array is sized to the map and replaced on every call.
		comfirmOrderArray = new ComfirmOrder[selectMap.size()];
		int i =0;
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
	 * 得到所有钱
	 * 
	 * @param goodsContentList
	 * @return
	 */
	private double getAllPrice(List<GoodsContent> goodsContentList) {
		double money = 0;
		for (int i = 0; i < goodsContentList.size(); i++) {
			money += goodsContentList.get(i).price * goodsContentList.get(i).num;
		}
		return money;
	}

	/**
	 * 获得余额
	 */
	private void getBalance() {
		// The value from LoginMark is sent as c alongside the session token.
		String token = AppContext.instance.getUserInfo().token;
		String c = LoginMark.getExamineTokenLegal();
		Map<String, String> map = new HashMap<String, String>();
		map.put("t", token);
		map.put("c", c);
		NetUtils.getInstance().httpGet("https://shop.example/app-api//api/user/user-wallet", map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				Balance balance = new Gson().fromJson(result, Balance.class);
				if (balance != null) {
					if ("SUCCESS".equals(balance.code)) {
						yueBalance = CommonUtils.convertDoubleTwoDecimal(balance.data);
						// A zero or negative balance hides the wallet row.
						if(yueBalance<=0){
							rl_yue.setVisibility(View.GONE);
						}else{
							DecimalFormat df = new DecimalFormat("#.##");
							tv_yueyue.setText("余额："+df.format(yueBalance)+"元");	
							cb_yuepay.setButtonDrawable(R.drawable.yue);
						}
						
					} 
				}
				// Any outcome other than INVALID_SESSION, including a null parse result or another
				// error code, refreshes the due amount and payment rows with the current
				// yueBalance.
				if (balance != null && "INVALID_SESSION".equals(balance.code)) {
					//session失效，跳转登陆
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				} else {
					tv_need_pay.setText("¥"+ CommonUtils.convertDoubleTwoDecimal(((money - preferentialMoney -couponMoney-yueBalance)>0?money - preferentialMoney -couponMoney-yueBalance:0))+"元");
					selectPayStyle();
				}
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A network failure is only logged, so yueBalance stays zero.
				Logger.i("MineFragment" + arg1);
			}
		});
	}
	/**
	 * Recomputes the automatic activity choice from scratch. It resets the pools and activityId
	 * and splits offers by type. It keeps the activities whose threshold activityMoney reaches,
	 * ranks them by discount and checks the best one, preferring any offer without date or time
	 * limits over limited ones. It ends by rebuilding coupons and the payment rows.
	 */
	protected void setActivityData(List<ActivityAndReward> datas) {
		activitys.clear();
		allrewards.clear();
		activityId ="";
		if(datas!=null&&datas.size()>0){
					for (int i = 0; i < datas.size(); i++) {
						// AFTER_PAYMENT entries form the reward pool, and BEFORE_PAYMENT entries
						// form the activity pool; every entry starts unchecked.
						if("AFTER_PAYMENT".equals(datas.get(i).type)){
							datas.get(i).isCheck = false;
							allrewards.add(datas.get(i));
							rewards.add(datas.get(i));
						}
						if("BEFORE_PAYMENT".equals(datas.get(i).type)){
							datas.get(i).isCheck = false;
							activitys.add(datas.get(i));
						}
					}
					// Fills rewards before any discount is picked; it is called again below once
					// preferentialMoney is known.
					getRecommendReward(activityMoney-preferentialMoney-couponMoney);
				if(activitys!=null){
					
					useActivitys.clear();
				for (int i = 0; i < activitys.size(); i++) {
		        ActivityAndReward activityAndReward = activitys.get(i);
		        String preconditionType = activityAndReward.preconditionType;
		        double preconditionAmount = activityAndReward.preconditionAmount;
		        String postconditionType = activityAndReward.postconditionType;
		        String specialOfferTypeText = activityAndReward.specialOfferTypeText;
		        double postconditionAmount = activityAndReward.postconditionAmount;
		        
		        // A candidate must have a preconditionAmount that activityMoney reaches and one of
		        // the four handled type texts.
		        if(activityMoney>=preconditionAmount){
		        	if("满折".equals(specialOfferTypeText)||"立折".equals(specialOfferTypeText)){
		        		 useActivitys.add(activitys.get(i));
		        	 }
		        	if("立减".equals(specialOfferTypeText)){
		        		 useActivitys.add(activitys.get(i));
		        	 }
		        	if("满减".equals(specialOfferTypeText)){
		        		 useActivitys.add(activitys.get(i));
		        	 }
		        	if("满送菜".equals(specialOfferTypeText)){
		        		 useActivitys.add(activitys.get(i));
		        	 }
		        }
				}
				remActivitys.clear();
				limitActivitys.clear();
				
				//限制与无限制合成两个
					for (int i = 0; i < useActivitys.size(); i++) {
						ActivityAndReward  activityAndReward = useActivitys.get(i);
						String availableDateString = activityAndReward.availableDateString;
						String unavailableDateString = activityAndReward.unavailableDateString;
						String availableTimeString = activityAndReward.availableTimeString;
						double postconditionAmount = activityAndReward.postconditionAmount;
						
						// An activity with no available date, unavailable date or available time
						// string counts as unlimited and is checked by default. Anything with a
						// restriction goes to limitActivitys.
						if(!(availableDateString!=null&&availableDateString.length()!=0)&&!(unavailableDateString!=null&&unavailableDateString.length()!=0)&&!(availableTimeString!=null&&availableTimeString.length()!=0)){
							activityAndReward.unlimited = true;
							activityAndReward.isCheck = true;
							remActivitys.add(activityAndReward);
						}else{
							limitActivitys.add(activityAndReward);
						}
					}
				//进行限制优惠判断
					
					double mMoney = 0;
					ArrayList<Hd> hdList = new ArrayList<Hd>();
					if(remActivitys!=null){
						for (int i = 0; i < remActivitys.size(); i++) {
							ActivityAndReward  activityAndReward = remActivitys.get(i);
							String specialOfferTypeText = activityAndReward.specialOfferTypeText;
							String preconditionType = activityAndReward.preconditionType;
							String postconditionType = activityAndReward.postconditionType;
							double postconditionAmount = activityAndReward.postconditionAmount;
							double preconditionAmount = activityAndReward.preconditionAmount;
							int repeatCount = activityAndReward.repeatCount;
							// Each candidate gets an Hd holding its discount and its index within
							// remActivitys, so the index still finds the activity after sorting.
							double x;
							 if("满折".equals(specialOfferTypeText)||"立折".equals(specialOfferTypeText)){
								 Hd hd = new Hd();
								 x=activityMoney*(1-postconditionAmount/10);
								 if(mMoney<x){
									 mMoney = x;
								 }
								 hd.setHdye(x);
								 hd.setHdIndex(i);
								 hdList.add(hd);
							 }
							 if("立减".equals(specialOfferTypeText)){
								 Hd hd = new Hd();
								 if(activityMoney<postconditionAmount){
									 x = activityMoney;
				        	 }else{
				        		 x=postconditionAmount;
				        	 }
				        	
				        	 hd.setHdye(x);
				        	 hd.setHdIndex(i);
				        	 hdList.add(hd);
							 }
							 if("满减".equals(specialOfferTypeText)){
								 if(repeatCount==-1){
									 x=(int)(activityMoney/preconditionAmount)*postconditionAmount;
				        		 }else{
				          		if(activityMoney/preconditionAmount>=repeatCount){
				        			x=(int)repeatCount*postconditionAmount;
				        		   }else{
				        			x=(int)(activityMoney/preconditionAmount)*postconditionAmount;
				        		  }
				        		 }
				        		 if(mMoney<x){
				        			  mMoney = x;
				        		 }
				        		 Hd hd = new Hd();
				        		 hd.setHdye(x);
				        		 hd.setHdIndex(i);
				        		 hdList.add(hd);
							 }
							 if("满送菜".equals(specialOfferTypeText)){
									
								 Hd hd = new Hd();
								 List<SpecialOfferProductRelation> a = activityAndReward.specialOfferProductRelations;
								 // 满送菜 is ranked by the discountPrice of its first linked product,
								 // so such an activity needs at least one product relation.
								 double d = a.get(0).specialOfferProduct.discountPrice;
								 if(mMoney<d){
						        		 mMoney = d;
						        	 }
					        	 hd.setHdye(d);
					        	 hd.setHdIndex(i);
					        	 hdList.add(hd);
								}
						}
					}
					// Applies the same ranking to limited activities, with indexes into
					// limitActivitys.
					ArrayList<Hd> hdLimitList = new ArrayList<Hd>();
					if(limitActivitys!=null){
						for (int i = 0; i < limitActivitys.size(); i++) {
							ActivityAndReward  activityAndReward = limitActivitys.get(i);
							String specialOfferTypeText = activityAndReward.specialOfferTypeText;
							String preconditionType = activityAndReward.preconditionType;
							String postconditionType = activityAndReward.postconditionType;
							double postconditionAmount = activityAndReward.postconditionAmount;
							double preconditionAmount = activityAndReward.preconditionAmount;
							int repeatCount = activityAndReward.repeatCount;
							 double x;
							 if("满折".equals(specialOfferTypeText)||"立折".equals(specialOfferTypeText)){
								 Hd hd = new Hd();
								 x=activityMoney*(1-postconditionAmount/10);
								 if(mMoney<x){
									 mMoney = x;
								 }
								 hd.setHdye(x);
								 hd.setHdIndex(i);
								 hdLimitList.add(hd);
							 }
							 if("立减".equals(specialOfferTypeText)){
								 Hd hd = new Hd();
								 if(mMoney<postconditionAmount){
									 mMoney=postconditionAmount;
				        	 }
								 if(activityMoney<postconditionAmount){
									 x = activityMoney;
				        	 }else{
				        		 x=postconditionAmount;
				        	 }
								
				        	 hd.setHdye(x);
				        	 hd.setHdIndex(i);
				        	 hdLimitList.add(hd);
							 }
							 if("满减".equals(specialOfferTypeText)){
								 if(repeatCount==-1){
				        			 x=(int)(activityMoney/preconditionAmount)*postconditionAmount;
				        		 }else{
				          		if(activityMoney/preconditionAmount>=repeatCount){
				        			x=(int)repeatCount*postconditionAmount;
				        		   }else{
				        			x=(int)(activityMoney/preconditionAmount)*postconditionAmount;
				        		  }
				        		 }
				        		 if(mMoney<x){
				        			  mMoney = x;
				        		 }
				        		 Hd hd = new Hd();
				        		 hd.setHdye(x);
				        		 hd.setHdIndex(i);
				        		 hdLimitList.add(hd);
							 }
							 if("满送菜".equals(specialOfferTypeText)){
									
								    Hd hd = new Hd();
								    List<SpecialOfferProductRelation> a = activityAndReward.specialOfferProductRelations;
								    double d = a.get(0).specialOfferProduct.discountPrice;
								    if(mMoney<d){
						        		 mMoney = d;
						        	 }
						        	
						        	 hd.setHdye(d);
						        	 hd.setHdIndex(i);
						        	 hdLimitList.add(hd);
								}
						}
					}
					// The sort is ascending, so the last element carries the largest discount.
					Collections.sort(hdList, comparator);
					Collections.sort(hdLimitList, comparator);
					
					 // Any unlimited candidate wins over every limited one, whatever the amounts.
					 if(hdList.size()!=0){
						 preferentialMoney=hdList.get(hdList.size()-1).hdye;
						 int index = hdList.get(hdList.size()-1).hdIndex;
						 ActivityAndReward useAct = remActivitys.get(index);
						 String tye = useAct.specialOfferTypeText;
						 // A winning 满送菜 is selected but deducts nothing.
						 if("满送菜".equals(tye)){
							 preferentialMoney = 0.0;
						 }
						 remActivitys.get(hdList.get(hdList.size()-1).hdIndex).isCheck =true;
						 // These three steps put the winner at the front of limitActivitys and
						 // move the former first entry to the end. For example, [A, B] with winner
						 // C becomes [C, B, A], and an empty list becomes [C].
						 limitActivitys.add(remActivitys.get(hdList.get(hdList.size()-1).hdIndex));
						 limitActivitys.set(limitActivitys.size()-1, limitActivitys.get(0));
						 limitActivitys.set(0, remActivitys.get(hdList.get(hdList.size()-1).hdIndex));
						 activityId = remActivitys.get(hdList.get(hdList.size()-1).hdIndex).specialOfferId;
					 }else{
						 // With no unlimited candidate, the largest limited one is checked where
						 // it stands.
						 if(hdLimitList.size()!=0){
							 preferentialMoney=hdLimitList.get(hdLimitList.size()-1).hdye;
							 int index = hdLimitList.get(hdLimitList.size()-1).hdIndex;
							 ActivityAndReward useAct = limitActivitys.get(index);
							 String tye = useAct.specialOfferTypeText;
							 if("满送菜".equals(tye)){
								 preferentialMoney = 0.0;
							 }
							 limitActivitys.get(hdLimitList.get(hdLimitList.size()-1).hdIndex).isCheck = true;
							 activityId = limitActivitys.get(hdLimitList.get(hdLimitList.size()-1).hdIndex).specialOfferId;
						 }
					 }
					 needPayMoney = money - preferentialMoney;
					 actualPay =  CommonUtils.convertDoubleTwoDecimal(needPayMoney -couponMoney-yueBalance);
					 tv_need_pay.setText("¥"+ CommonUtils.convertDoubleTwoDecimal(((money - preferentialMoney -couponMoney-yueBalance)>0?money - preferentialMoney -couponMoney-yueBalance:0))+"元");
					 selectPayStyle();
					 getRecommendReward(activityMoney-preferentialMoney-couponMoney);
			}
				 // Refreshes the activity list now that limitActivitys has been refilled.
				 discountHdAdapter.notifyDataSetChanged();
				 actualPay =  CommonUtils.convertDoubleTwoDecimal(needPayMoney -couponMoney-yueBalance);
			   tv_need_pay.setText("¥"+ CommonUtils.convertDoubleTwoDecimal(((money - preferentialMoney -couponMoney-yueBalance)>0? money - preferentialMoney -couponMoney-yueBalance : 0))+"元");
			   selectPayStyle();
			}else{
				// With no offers at all, no activity is chosen and rewards are recomputed against
				// the current amounts.
				activityId ="";
				getRecommendReward(activityMoney-preferentialMoney-couponMoney);
			}
			
			// Coupons are filtered last because eligibility depends on the activityId and
			// preferentialMoney just chosen; this also drops any earlier coupon selection.
			updateCoupon();
			selectPayStyle();
	}
	/**
	 * Orders Hd by hdye, smallest first. Equal amounts compare as 0, so Collections.sort keeps
	 * their list order.
	 */
	Comparator<Hd> comparator = new Comparator<Hd>() {
		@Override
		public int compare(Hd stu1, Hd stu2) {
			return stu1.getHdye() > stu2.getHdye() ? 1 : (stu1.getHdye() == stu2.getHdye() ? 0 : -1);
		}
	};
	/**
	 * When something remains after discounts, coupons and balance, both method rows become
	 * clickable and rl_weixinpay is preselected by setting payStyle to false. Otherwise both rows
	 * show as unchosen and become unclickable, and payStyle keeps its value.
	 */
	private void selectPayStyle() {
		if((money - preferentialMoney -couponMoney-yueBalance)>0){
			payStyle = false;
			rl_alipay.setClickable(true);
			rl_weixinpay.setClickable(true);
			cb_alipay.setButtonDrawable(R.drawable.payunchoose);
			cb_weixinpay.setButtonDrawable(R.drawable.paychoose);
		}else{
			cb_alipay.setButtonDrawable(R.drawable.payunchoose);
			cb_weixinpay.setButtonDrawable(R.drawable.payunchoose);
			rl_alipay.setClickable(false);
			rl_weixinpay.setClickable(false);
		}
	}
	//获取推荐奖品
	private void getRecommendReward(double money) {
		// The money parameter is the campaign part left after discount and coupons, not the field
		// of the same name.
		rewards.clear();
		int mostDiscountMoneyIndex = -1;
		double mostDiscountMoney = -1;
		for (int i = 0; i < allrewards.size(); i++) {
			Preferential.ActivityAndReward activityAndReward = allrewards.get(i);
			activityAndReward.isCheck = false;
			String specialOfferTypeText = activityAndReward.specialOfferTypeText;
			double preconditionAmount = activityAndReward.preconditionAmount;
			double postconditionAmount = activityAndReward.postconditionAmount;
			double x = postconditionAmount;
			// 立送劵 rewards always qualify, and 满送劵 rewards qualify when money reaches
			// preconditionAmount. The qualifying reward with the highest postconditionAmount is
			// checked; the strict comparison keeps the earliest on a tie, so amounts 5, 8, 8 pick
			// the second.
			if("立送劵".equals(specialOfferTypeText)){
				if(x>mostDiscountMoney){
					mostDiscountMoney = x;
					mostDiscountMoneyIndex = i;
				}
				rewards.add(activityAndReward);
			}
			if("满送劵".equals(specialOfferTypeText)){
				if(money>=preconditionAmount){
					if(x>mostDiscountMoney){
						mostDiscountMoney = x;
						mostDiscountMoneyIndex = i;
					}
					rewards.add(activityAndReward);
				}
			}
		}
		if(mostDiscountMoneyIndex!=-1){
			// isCheck is set on the allrewards object, which is the same instance held in rewards,
			// so the adapter shows it checked.
			allrewards.get(mostDiscountMoneyIndex).isCheck = true;
			lv_reward.setVisibility(View.VISIBLE);
			tv_reward_name.setVisibility(View.GONE);
			tv_reward.setVisibility(View.GONE);
			selectReward = allrewards.get(mostDiscountMoneyIndex);
			rewardsAdapter.notifyDataSetChanged();
		}else{
			// With no match, selectReward is cleared, so requestOrder sends no reward id.
			selectReward = null;
			tv_reward_name.setVisibility(View.VISIBLE);
			tv_reward_name.setText("暂无匹配的奖励");
			lv_reward.setVisibility(View.GONE);
		}
	}
	/**
	 * Runs on CHANGE_CONTENT_DETAIL after the host's selectMap changes. It rebuilds the goods and
	 * order lines and drops zero quantities while summing the new total. It then clears the
	 * activity and coupon amounts, recomputes activityMoney and reruns the automatic activity
	 * choice.
	 */
	class ChangeContentDetailBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			goodsContentList.clear();
			goodsContentList.addAll(getContents(confirmPayNewActivity.selectMap));
			new GoodsContent();
			double price = 0.0;
			for (int i = 0; i < goodsContentList.size(); i++) {
							GoodsContent goodsContent = goodsContentList.get(i);
							int shuLiang = goodsContent.num;
							if(shuLiang==0){
								goodsContentList.remove(i);
								i--;
							}else{
								price+=goodsContent.price*shuLiang;
							}
				}
			money = price;
			needPayMoney = money;
			tv_sum_money.setText(CommonUtils.convertTwoDecimal(money) + "元");
			confirmOrderAdapter.notifyDataSetChanged();
			// Discounts are zeroed before setActivityData so the new choice starts from the plain
			// total.
			preferentialMoney = 0.0;
			couponMoney = 0.0;
			tv_need_pay.setText("¥"+ CommonUtils.convertDoubleTwoDecimal(((money - preferentialMoney -couponMoney-yueBalance)>0?money - preferentialMoney -couponMoney-yueBalance:0))+"元");
			// Called for its side effects: it recomputes activityMoney and the non-campaign label
			// from the new money.
			getNoActivityMoney();
			// If offers never loaded, null is passed and setActivityData takes its empty branch.
			setActivityData(preferential != null ? preferential.data : null);
		}
	}
	/**
	 * Sums the amounts of the couponsTemp entries at the given indexes, skipping empty tokens, and
	 * records them in selectCoupon. The total is capped at what remains of activityMoney after the
	 * activity discount; coupons of 10 and 15 with activityMoney 80 and preferentialMoney 60 give
	 * 20. Each token must be a valid index into couponsTemp.
	 */
	public double getCouponMoney(String[] indexs){
		selectCoupon = new ArrayList<PreferentialCoupon.CouponData>();
		double sumMoney = 0.0;
		for (int i = 0; i < indexs.length; i++) {
			if(!TextUtils.isEmpty(indexs[i])){
				int index = Integer.parseInt(indexs[i]);
				sumMoney+=couponsTemp.get(index).couponBean.amount;
				selectCoupon.add(couponsTemp.get(index));
			}
		}
		if(sumMoney>(activityMoney - preferentialMoney)){
			sumMoney = activityMoney - preferentialMoney;
		}
		return sumMoney;
	}
	class ChangeSelectCouponBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent must carry a content extra holding '&'-joined indexes into couponsTemp,
			// such as "0&2".
			String[] indexs = intent.getStringExtra("content").split("&");
			couponMoney = getCouponMoney(indexs);
			tv_need_pay.setText("¥"+ CommonUtils.convertDoubleTwoDecimal(((money - preferentialMoney -couponMoney-yueBalance)>0?money - preferentialMoney -couponMoney-yueBalance:0))+"元");
			selectPayStyle();
			getRecommendReward(activityMoney-preferentialMoney-couponMoney);
		}
		
	}
	/**
	 * 
	 * @param hasYue 是否有余额参与
	 * @param hasZhiFuBao 是否有支付宝参与
	 * @param hasWeiXin 是否有微信参与
	 * @param shopName 店铺名称
	 * @param needPayMoney 需支付金额
	 */
	private void requestOrder(boolean hasYue,boolean hasZhiFuBao,boolean hasWeiXin,String shopName,double needPayMoney) {
		// totalAmount is the undiscounted money. The needPayMoney parameter shadows the field and
		// is the amount handed to the payment helper.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("t", AppContext.instance.userInfo.token);
		// 设置参数体
		requestParams.addBodyParameter("totalAmount", String.valueOf(CommonUtils.convertTwoDecimal(money)));
		requestParams.addBodyParameter("shopId", confirmPayNewActivity.shopId);
		String remark = confirmPayNewActivity.remark;
		requestParams.addBodyParameter("orderRemark", remark);
		String dishes = new Gson().toJson(comfirmOrderArray);
		requestParams.addBodyParameter("dishes", dishes);
		//就餐人数和桌号
		String peopleNumber = confirmPayNewActivity.people_numbers;
		String tableNumber = confirmPayNewActivity.table_number;
		if(peopleNumber!=null){
			requestParams.addBodyParameter("peopleNumber", peopleNumber);
		}
		if(tableNumber!=null){
			requestParams.addBodyParameter("tableNumber", tableNumber);
		}
		// specialOfferIds can be added twice, once for the activity and once for the reward, as
		// repeated body parameters; couponIds likewise repeats once per selected coupon.
		if(!TextUtils.isEmpty(activityId)){
			requestParams.addBodyParameter("specialOfferIds",activityId);//优惠活动id
		}
		if(selectReward!=null){
			requestParams.addBodyParameter("specialOfferIds",selectReward.specialOfferId);//优惠活动id
		}
		for (int i = 0; selectCoupon!=null&&i < selectCoupon.size(); i++) {
			requestParams.addBodyParameter("couponIds", selectCoupon.get(i).userCouponId);//优惠券id
		}
		
		PayUtils pu = new PayUtils();
		// The three flags passed from the confirm button tell PayUtils whether the wallet,
		// rl_alipay or rl_weixinpay method takes part.
		pu.zhiFuBaoPay(getActivity(), requestParams, hasYue, hasZhiFuBao, hasWeiXin, shopName, needPayMoney, false,false);
		getActivity().overridePendingTransition(0, R.anim.push_bottom_out);//加入动画

	}
	/**
	 * Rebuilds couponsTemp from coupons. With no activity chosen, every coupon passes the
	 * coexistence test; otherwise only those whose isActivityCoexist parses as true pass.
	 * NO_THRESHOLD coupons are then always listed. MEET_CONDITIONS coupons are listed only when
	 * preconditionAmount ≤ activityMoney − preferentialMoney; a threshold of 50 with 100 − 40 = 60
	 * qualifies. Other precondition types are never listed.
	 */
	public void updateCoupon() {
			//更新优惠券数据
			couponsTemp.clear();
			if(coupons==null||coupons.size()==0){
				return;
			}
			//添加到显示的集合中
			for(int i=0;i<coupons.size();i++){
				//只使用可以和活动一起使用的优惠券
				if(TextUtils.isEmpty(activityId)||Boolean.parseBoolean(coupons.get(i).couponBean.isActivityCoexist)){
					// preconditionType must be non-null, since equals is called on it.
					if(coupons.get(i).couponBean.preconditionType.equals("NO_THRESHOLD")){
						coupons.get(i).isCheck = false;
						couponsTemp.add(coupons.get(i));
						
					}else if(coupons.get(i).couponBean.preconditionType.equals("MEET_CONDITIONS")&&coupons.get(i).couponBean.preconditionAmount<=(activityMoney - preferentialMoney)){
						coupons.get(i).isCheck = false;
						couponsTemp.add(coupons.get(i));
					}
				}
				
			}
		
			// Indexes into the old couponsTemp no longer apply, so the selection is emptied and
			// couponMoney is reset to zero.
			if(selectCoupon!=null&&selectCoupon.size()>0){
				selectCoupon.clear();
			}
		    couponMoney = 0.0;
		    discountCouponAdapter.notifyDataSetChanged();
		
	}
	}
