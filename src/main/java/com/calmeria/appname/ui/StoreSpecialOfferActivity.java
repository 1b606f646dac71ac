/*
 * Lists a shop's special offers as rows built at runtime in two containers. onCreate reads the
 * shop id, wires the back button and posts a request for the offers. The success callback parses
 * the reply and inflates one row per item. Items whose type is BEFORE_PAYMENT go to the online-pay
 * container, with a link that opens PreferentialActivity for that item's shop; every other type
 * goes to the award container. Failures are only logged.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.PreferentactivityItem;
import com.calmeria.appname.domain.PreferentialActivityDomain;
import com.calmeria.appname.utils.Logger;
import com.calmeria.appname.utils.NetUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 店铺的特惠界面
 * 
 */
public class StoreSpecialOfferActivity extends Activity implements View.OnClickListener{

	/**
	 * Shared by all go-to-place listeners; each click replaces it with a new Intent.
	 */
	public Intent intent;

	/**支付领奖*/
	@ViewInject(R.id.llyout_container_award)
	private LinearLayout llyout_container_award;

	/**支付优惠*/
	@ViewInject(R.id.llyout_container_online_pay)
	private LinearLayout llyout_container_online_pay;


	/**
	 * Found in initView, while the two row containers are injected.
	 */
	private RelativeLayout rl_back;
	private String shopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_special_offer);
		// Must run before getNetData, so that the containers exist when rows are added.
		ViewUtils.inject(this);
		shopId = this.getIntent().getStringExtra("shopId");
		initView();
		registerListener();
		getNetData();
	}
	/**
	 * 获取网络请求的数据
	 */
	private void getNetData()
	{
		// The same endpoint that StorePreferentialActivity uses, read here into a different domain
		// class.
		String url = "http://api.example/app-api//api/shop/special-offer/before/"+shopId;
		NetUtils.getInstance().httpPost(url, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				PreferentialActivityDomain preferentialActivity = new Gson().fromJson(responseInfo.result, PreferentialActivityDomain.class);
				addItem(preferentialActivity);
			}
			/**
			 * 添加动态数据
			 * @param preferentialActivity 优惠活动
			 * */
			private void addItem(PreferentialActivityDomain preferentialActivity) {
				// A null or empty data list adds no rows. Otherwise rows are appended in server
				// order.
				if (preferentialActivity.data!=null&&preferentialActivity.data.size()>0)
				{
					for (int i = 0; i < preferentialActivity.data.size(); i++) {
						PreferentactivityItem preferentactivityItem = preferentialActivity.data.get(i);
						if(preferentactivityItem.type.equals("BEFORE_PAYMENT"))
						{//在线支付优惠

								//动态添加一个控件
								View view = View.inflate(StoreSpecialOfferActivity.this, R.layout.pay_favorable_item, null);
								TextView tv_use_time = (TextView) view.findViewById(R.id.tv_use_time);
								TextView tv_favo_name = (TextView) view.findViewById(R.id.tv_favo_name);
								TextView tv_no_use_time = (TextView) view.findViewById(R.id.tv_no_use_time);
								TextView tv_use_occasion = (TextView) view.findViewById(R.id.tv_use_occasion);
								TextView tv_rule = (TextView) view.findViewById(R.id.tv_rule);
								TextView tv_goto_place = (TextView) view.findViewById(R.id.tv_goto_place);
							// Fields are concatenated as they are, so a null field shows as the
							// text null.
							tv_use_time.setText("有效日期："+preferentactivityItem.startDate+"至"+preferentactivityItem.endDate+" "+"使用时间："+preferentactivityItem.availableTimeString);
								tv_favo_name.setText(preferentactivityItem.name);
								tv_no_use_time.setText("不可用："+preferentactivityItem.noUse);
								tv_use_occasion.setText("适用于："+preferentactivityItem.useOccasion);
								tv_rule.setText("规则："+preferentactivityItem.rule);
							//将动态创建的控件填充到空间中
							llyout_container_online_pay.addView(view);
							//添加点击事件
							GoToPlaceOnClickListener GoToPlaceOnClickListener = new GoToPlaceOnClickListener(preferentactivityItem.shopId,preferentactivityItem.name);
							tv_goto_place.setOnClickListener(GoToPlaceOnClickListener);


						}else
						{//支付领奖
							//动态添加一个控件
							View view = View.inflate(StoreSpecialOfferActivity.this, R.layout.pay_reward_item, null);
							ImageView imageView = (ImageView) view.findViewById(R.id.ci_pay_reward);
							TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
							TextView tvCondition = (TextView) view.findViewById(R.id.tv_condition);
							TextView tv_use_time = (TextView) view.findViewById(R.id.tv_use_time);
							TextView tv_no_use_time = (TextView) view.findViewById(R.id.tv_no_use_time);
							TextView tv_rule = (TextView) view.findViewById(R.id.tv_rule);
							TextView tv_use_occasion = (TextView) view.findViewById(R.id.tv_use_occasion);
							tv_use_time.setText("有效日期："+preferentactivityItem.startDate+"至"+preferentactivityItem.endDate+" "+"使用时间："+preferentactivityItem.availableTimeString);
							tv_name.setText(preferentactivityItem.name);
							tv_no_use_time.setText("不可用："+preferentactivityItem.noUse);
							tv_use_occasion.setText("适用于："+preferentactivityItem.useOccasion);
							tv_rule.setText("规则："+preferentactivityItem.rule);
							//将动态创建的控件填充到空间中
							llyout_container_award.addView(view);
						}
					}
				}
			}

			// Failures are only logged; nothing is shown to the user.
			@Override
			public void onFailure(HttpException error, String msg) {
				Logger.i(msg);
			}
		});
	}

	/**
	 * 注册监听器
	 */
	private void registerListener() {
		rl_back.setOnClickListener(this);
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		}
	}
	/**
	 * 点击进入商店去购物
	 */
	class GoToPlaceOnClickListener implements View.OnClickListener {
		private String shopId;
		private String shopName;

		public GoToPlaceOnClickListener(String shopId, String shopName) {
			this.shopId=shopId;
			this.shopName=shopName;
		}

		@Override
		public void onClick(View v) {
			intent = new Intent(StoreSpecialOfferActivity.this, PreferentialActivity.class);
			// A null or empty shop id logs a message instead of opening the screen.
			if (!TextUtils.isEmpty(shopId)) {
				intent.putExtra("shopId", shopId);
				// The item's name is sent under the key name.
				intent.putExtra("name", shopName);
				startActivity(intent);
			}
			else
			{
				Logger.i("数据有误，店id没有");
			}
		}
	}
}
