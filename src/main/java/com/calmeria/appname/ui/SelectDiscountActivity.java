/*
 * Lets the user pick special-offer activities and coupons and returns the picks to the screen that
 * opened it. The full lists and the current picks arrive as Intent extras. Each row has a checked
 * flag and an enabled flag, kept in lists that share indices with the full lists. Every tap
 * toggles one checked flag, rebuilds the pick lists from those flags, sets every enabled flag back
 * to true and reapplies the coexist rules. The OK button sends the pick lists back with result
 * code 300.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.QuickBuyDiscountActivityAdapter;
import com.calmeria.appname.adapter.QuickBuyDiscountCouponAdapter;
import com.calmeria.appname.domain.QuickBuyCoupon;
import com.calmeria.appname.domain.QuickPayActivity;
import com.calmeria.appname.view.MeasureGridView;
import com.calmeria.appname.view.MeasureListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectDiscountActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private MeasureListView mListView;
	/**
	 * Full activity list from the Intent; the check, enable and text lists for activities share
	 * its indices.
	 */
	private List<QuickPayActivity.QuickPayActivityData> quickPayActivityDatas;
	private List<QuickBuyCoupon.QuickBuyCouponData> quickBuyCoupons;
	/**
	 * Currently picked activities. getBestActivity clears and refills this list in place, and the
	 * bind methods read it to derive checked and enabled flags.
	 */
	private List<QuickPayActivity.QuickPayActivityData> bastActivityDatas;
	private List<QuickBuyCoupon.QuickBuyCouponData> bastCouponDatas;
	/** 记录checkbox是否被选中 */
	private List<Boolean> checkForActivitys = new ArrayList<Boolean>();
	/**
	 * Coupon counterpart of checkForActivitys, sharing indices with quickBuyCoupons.
	 */
	private List<Boolean> checkForCoupons = new ArrayList<Boolean>();
	/** 记录checkbox是否可点 */
	private List<Boolean> ableForActivitys = new ArrayList<Boolean>();
	private List<Boolean> ableForCoupons = new ArrayList<Boolean>();
	private MeasureGridView mGridView;
	private QuickBuyDiscountActivityAdapter discountActivityAdapter;
	private QuickBuyDiscountCouponAdapter discountCouponAdapter;
	/** 每行显示的文字：选中的显示已选 */
	private List<String> activityTexts = new ArrayList<String>();
	/**
	 * Row labels. showChecks refills these lists in place rather than replacing them, because
	 * these same instances were handed to the adapter constructors.
	 */
	private List<String> couponTexts = new ArrayList<String>();
	private RelativeLayout rl_back;
	private ScrollView mScrollView;
	private RelativeLayout rl_ok;
	
	private LinearLayout ll_discount_activity;
	private LinearLayout ll_discount_coupon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_discount);
		initView();
		initData();
		setListener();
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		Intent intent = getIntent();
		quickPayActivityDatas = (List<QuickPayActivity.QuickPayActivityData>) intent.getSerializableExtra("quickPayActivityDatas");
		quickBuyCoupons = (List<QuickBuyCoupon.QuickBuyCouponData>) intent.getSerializableExtra("quickBuyCoupons");
		bastActivityDatas = (List<QuickPayActivity.QuickPayActivityData>) intent.getSerializableExtra("bastActivityDatas");
		bastCouponDatas = (List<QuickBuyCoupon.QuickBuyCouponData>) intent.getSerializableExtra("bastCouponDatas");
		discountActivityAdapter = new QuickBuyDiscountActivityAdapter(this, quickPayActivityDatas, activityTexts);
		discountCouponAdapter = new QuickBuyDiscountCouponAdapter(this, quickBuyCoupons, couponTexts);
		mGridView.setFocusable(false);
		mScrollView.smoothScrollTo(0, 0);
		mListView.setAdapter(discountActivityAdapter);
		mGridView.setAdapter(discountCouponAdapter);
		discountActivityAdapter.notifyDataSetChanged();
		
		if(quickPayActivityDatas == null || quickPayActivityDatas.size() == 0){
			ll_discount_activity.setVisibility(View.GONE);
		}else{
			for (int i = 0; i < quickPayActivityDatas.size(); i++) {
				checkForActivitys.add(false);
				ableForActivitys.add(true);
			}
		}
		
		if(quickBuyCoupons == null || quickBuyCoupons.size() == 0){
			ll_discount_coupon.setVisibility(View.GONE);
		}else{
			for (int i = 0; i < quickBuyCoupons.size(); i++) {
				checkForCoupons.add(false);
				ableForCoupons.add(true);
			}
		}

		// Both bind passes only set checked flags to true and enabled flags to false, so the
		// combined result does not depend on which pass runs first.
		bindToDiscountActivity();
		bindToDiscountCoupon();
		showChecks();
	}

	/** 选中的行显示“已选”，其余不显示 */
	private void showChecks() {
		activityTexts.clear();
		for (boolean check : checkForActivitys) {
			activityTexts.add(check ? "已选" : "");
		}
		couponTexts.clear();
		for (boolean check : checkForCoupons) {
			couponTexts.add(check ? "已选" : "");
		}
		discountActivityAdapter.notifyDataSetChanged();
		discountCouponAdapter.notifyDataSetChanged();
	}

	/**
	 * 根据传递过来的优选优惠券设置选中和可点状态
	 */
	private void bindToDiscountCoupon() {

		for (int i = 0; i < bastCouponDatas.size(); i++) {// 被选中列表
			QuickBuyCoupon.QuickBuyCouponData quickBuyCouponData = bastCouponDatas.get(i);// 被选中Data对象
			String couponId = quickBuyCouponData.couponBean.couponId;
			for (int j = 0; j < quickBuyCoupons.size(); j++) {// 原数据
				String originalCouponId = quickBuyCoupons.get(j).couponBean.couponId;

				if (couponId.equals(originalCouponId)) {
					checkForCoupons.set(j, true);
					// Boolean.parseBoolean treats null or any text other than a case-insensitive
					// "true" as false, so such coupons count as exclusive.
					boolean isCoexist = Boolean.parseBoolean(quickBuyCouponData.couponBean.isCoexist);
					if (!isCoexist) {
						for (int k = 0; k < ableForCoupons.size(); k++) {
							if (k != j) {
								ableForCoupons.set(k, false);
							}
						}
						for (int k = 0; k < ableForActivitys.size(); k++) {
							ableForActivitys.set(k, false);
						}
					}

					// 选中是可以共享的则 这个可共享的 被显示椭圆，在判断还有没有其他的可以共享的 优惠券 显示椭圆
					if (isCoexist) {
						for (int k = 0; k < ableForCoupons.size(); k++) {
							boolean otherIsCoexist = Boolean.parseBoolean(quickBuyCoupons.get(k).couponBean.isCoexist);
							if (!otherIsCoexist) {// 有不是可以共享的优惠券
								ableForCoupons.set(k, false);
							}
						}
						for (int k = 0; k < ableForActivitys.size(); k++) {
							boolean otherIsCoexist = Boolean.parseBoolean(quickPayActivityDatas.get(k).isCoexist);
							if (!otherIsCoexist) {// 有不是可共享的活动
								ableForActivitys.set(k, false);
							}
						}
					}
				}
			}

		}

	}

	/**
	 * 如果传递过来的是优选活动
	 */
	private void bindToDiscountActivity() {

		for (int i = 0; i < bastActivityDatas.size(); i++) {
			QuickPayActivity.QuickPayActivityData quickPayActivityData = bastActivityDatas.get(i);
			String specialOfferId = quickPayActivityData.specialOfferId;
			for (int j = 0; j < quickPayActivityDatas.size(); j++) {
				String orginalActivityId = quickPayActivityDatas.get(j).specialOfferId;

				if (specialOfferId.equals(orginalActivityId)) {
					checkForActivitys.set(j, true);
					String isCoexist = String.valueOf(Boolean.parseBoolean(quickPayActivityData.isCoexist));
					if ("false".equals(isCoexist)) {
						for (int k = 0; k < ableForActivitys.size(); k++) {
							if (k != j) {
								ableForActivitys.set(k, false);
							}
						}
						for (int k = 0; k < ableForCoupons.size(); k++) { // 如果选择活动时，优惠券都不可以用
							ableForCoupons.set(k, false);
						}
					}
					if ("true".equals(isCoexist)) {
						for (int k = 0; k < ableForActivitys.size(); k++) {
							boolean otherIsCoexist = Boolean.parseBoolean(quickPayActivityDatas.get(k).isCoexist);
							if (!otherIsCoexist) {
								ableForActivitys.set(k, false);
							}
						}
						for (int k = 0; k < ableForCoupons.size(); k++) {
							boolean otherIsCoexist = Boolean.parseBoolean(quickBuyCoupons.get(k).couponBean.isCoexist);
							if (!otherIsCoexist) {
								ableForCoupons.set(k, false);
							}
						}
					}
				}
			}
		}
		discountActivityAdapter.notifyDataSetChanged();
		discountCouponAdapter.notifyDataSetChanged();
	}

	/**
	 * Has to run before initData, which configures and fills these views.
	 */
	private void initView() {
		mListView = (MeasureListView) findViewById(R.id.listView);
		mGridView = (MeasureGridView) findViewById(R.id.gridView);
		ll_discount_activity = (LinearLayout) findViewById(R.id.ll_discount_activity);
		ll_discount_coupon = (LinearLayout) findViewById(R.id.ll_discount_coupon);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		rl_ok = (RelativeLayout) findViewById(R.id.rl_ok);
	}

	/**
	 * The list and the grid share one item handler, which tells them apart by the parent view's
	 * id.
	 */
	private void setListener() {
		rl_back.setOnClickListener(this);
		rl_ok.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mGridView.setOnItemClickListener(this);
	}

	/**
	 * 点击活动或优惠券：可点时切换选中，再按选中的项重新得出可点状态
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		boolean activity = parent.getId() == R.id.listView;
		List<Boolean> checks = activity ? checkForActivitys : checkForCoupons;
		if (!(activity ? ableForActivitys : ableForCoupons).get(position)) {
			return;
		}
		checks.set(position, !checks.get(position));
		// Has to come before the bind calls, because they read the pick lists that this call
		// rebuilds.
		getBestActivity();
		Collections.fill(ableForActivitys, true);
		Collections.fill(ableForCoupons, true);
		bindToDiscountActivity();
		bindToDiscountCoupon();
		showChecks();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.rl_ok:
			ok();
			break;

		default:
			break;
		}
	}

	/**
	 * Reuses the launching Intent, so the result also carries every original extra. The two
	 * pick-list keys are overwritten with the final picks.
	 */
	private void ok() {
		getBestActivity();
		// 返回所选的活动和优惠券
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("bastActivityDatas", (Serializable) bastActivityDatas);
		bundle.putSerializable("bastCouponDatas", (Serializable) bastCouponDatas);
		intent.putExtras(bundle);
		setResult(300, intent);
		finish();
	}

	/**
	 * 根据checkforActivity和checkForCoupon的值 得到最终的bestdiscountactivity和bestdiscountcoupon
	 */
	private void getBestActivity() {
		bastActivityDatas.clear();
		for (int i = 0; i < checkForActivitys.size(); i++) {
			if (checkForActivitys.get(i)) {
				QuickPayActivity.QuickPayActivityData quickPayActivityData = quickPayActivityDatas.get(i);
				bastActivityDatas.add(quickPayActivityData);
			}
		}
		bastCouponDatas.clear();
		for (int i = 0; i < checkForCoupons.size(); i++) {
			if (checkForCoupons.get(i)) {
				QuickBuyCoupon.QuickBuyCouponData quickBuyCoupon = quickBuyCoupons.get(i);
				bastCouponDatas.add(quickBuyCoupon);
			}
		}
	}

}
