/*
 * Shows the user's orderType 1 orders in a paged pull-to-refresh list and opens a detail screen
 * for a tapped order. getOrderIndentData fetches the page held in pageIndex, and its callback
 * posts the result to handler, which replaces the rows on page 1, appends them on later pages and
 * tells the list view how many rows arrived. Refresh resets pageIndex to 1 and load-more
 * increments it before fetching, while a failed fetch steps a later page back. A broadcast
 * receiver, registered in initView and unregistered in onDestroy, refetches one order named by the
 * broadcast and updates that order's status in the loaded rows.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.OrderDishesAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.PayRecordDetail;
import com.calmeria.appname.domain.UserOrder;
import com.calmeria.appname.domain.UserOrderInfo;
import com.calmeria.appname.utils.BroadcastUtils;
import com.calmeria.appname.utils.LoginMark;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.calmeria.appname.view.AutoListView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderIndentActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private RelativeLayout rl_back;
	/**
	 * Rows shown by the adapter; handler clears and refills this same list in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<UserOrderInfo> userOrderInfos;

	/**
	 * Last non-empty page received, handed to handler as the message object.
	 */
	private List<UserOrderInfo> userOrderInfosTemp;
	/**
	 * One-based page number sent with each request; refresh, load-more and failed loads change it.
	 */
	private int pageIndex = 1;
	private OrderDishesAdapter adapter;
	private AutoListView lv_order_dishes;
	ChangeOrderListBroadcastReceiver changeOrderListBroadcastReceiver;
	/**
	 * Order id from the most recent refund broadcast; the field below holds the order data fetched
	 * for it.
	 */
	private String userOrderId1;
	private UserOrderInfo userOrderInfo1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_indent);
		// initView must run first, because initData and registerListener use the list view it
		// looks up; it also registers the refund receiver.
		initView();
		initData();
		registerListener();
		getOrderIndentData();// 订单数据
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in initView so it gets no broadcasts once the activity
		// is destroyed.
		BroadcastUtils.unRegister(this, changeOrderListBroadcastReceiver);
	}

	private void initData() {
		userOrderInfos = new ArrayList<UserOrderInfo>();
		adapter = new OrderDishesAdapter(this, userOrderInfos);
		lv_order_dishes.setAdapter(adapter);
	}

	private void registerListener() {
		rl_back.setOnClickListener(this);
		lv_order_dishes.setOnItemClickListener(this);

		lv_order_dishes.setOnRefreshListener(refreshListener);

		lv_order_dishes.setOnLoadListener(loadListener);
	}

	/**
	 * what 0 marks an empty, unsuccessful or finished fetch and only stops the list's refresh and
	 * load indicators; what 1 carries a page in obj. Example: with pageIndex 3 and 10 items, the
	 * items are appended and setResultSize(10) follows, while an empty message leaves obj null and
	 * gives setResultSize(0).
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			List<UserOrderInfo> tempList = (List<UserOrderInfo>) msg.obj;

			if (msg.what == 0) {
				lv_order_dishes.onLoadComplete();
				lv_order_dishes.onRefreshComplete();
			} else {
				// Page 1 comes from a refresh or the first load, so it replaces every row instead
				// of appending.
				if (pageIndex == 1) {
					userOrderInfos.clear();
					userOrderInfos.addAll(tempList);
					adapter.notifyDataSetChanged();
					lv_order_dishes.onRefreshComplete();
				} else {
					userOrderInfos.addAll(tempList);
					lv_order_dishes.onLoadComplete();
					adapter.notifyDataSetChanged();
				}
			}

			lv_order_dishes.setResultSize(tempList == null ? 0 : tempList
					.size());

		};
	};
	private AutoListView.OnRefreshListener refreshListener = new AutoListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Going back to page 1 makes handler replace the whole list with the response.
			pageIndex = 1;
			getOrderIndentData();

		}
	};
	private AutoListView.OnLoadListener loadListener = new AutoListView.OnLoadListener() {

		@Override
		public void onLoad() {
			// Advanced before the request so it asks for the next page; onFailure undoes this if
			// the request fails.
			pageIndex++;
			getOrderIndentData();

		}
	};

	private void initView() {
		lv_order_dishes = (AutoListView) findViewById(R.id.lv_order_dishes);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		
		// Listens for the action REFUND_BROADCAST1 for as long as the activity lives.
		changeOrderListBroadcastReceiver = new ChangeOrderListBroadcastReceiver();
		BroadcastUtils.registerBroadcast(this,
				"REFUND_BROADCAST1",
				changeOrderListBroadcastReceiver);
	}
	
	// 订单数据更新
			class ChangeOrderListBroadcastReceiver extends BroadcastReceiver {

				@Override
				public void onReceive(Context context, Intent intent) {
					// The content extra names the order whose status changed.
					userOrderId1 = intent.getStringExtra("content");
					
					// The id is URI-encoded into the path, and a random r parameter makes each
					// request URL distinct.
					String url = "http://appname.example/app-api//api/order/" + Uri.encode(userOrderId1)
							+ "?r=" + Math.random();
					Log.i("", "===="+url);
					NetUtils.getInstance().httpGet(url, null,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> arg0) {
									String result = (String) arg0.result;
									Log.i("PayRecordDetailActivity", result);
									PayRecordDetail payRecordDetail = new Gson().fromJson(
											result, PayRecordDetail.class);
									// Only a parsed response with code SUCCESS changes anything.
									// Each loaded row with the same userOrderId gets the fetched
									// orderStatusId, and the adapter redraws after each match.
									if (payRecordDetail != null && ("SUCCESS").equals(payRecordDetail.code)) {
										userOrderInfo1 = payRecordDetail.data;
										for (int i1 = 0; i1 < userOrderInfos.size(); i1++) {
											if (userOrderId1.equals(userOrderInfos.get(i1).userOrderId)) {
												userOrderInfos.get(i1).orderStatusId = userOrderInfo1.orderStatusId;
												adapter.notifyDataSetChanged();
											}
										}
									} 
								}

								@Override
								public void onFailure(HttpException arg0, String arg1) {
									ToastUtil.show(arg1);
								}
							});
				}
			}

	/**
	 * Sends the user's token as t, the LoginMark value as c, the page number and orderType 1, and
	 * passes the result on through handler.
	 */
	private void getOrderIndentData() {
		String t = AppContext.instance.getUserInfo().token;
		String c = LoginMark.getExamineTokenLegal();

		Map<String, String> map = new HashMap<String, String>();
		map.put("t", t);
		map.put("c", c);
		map.put("pageIndex", String.valueOf(pageIndex));
		map.put("orderType", String.valueOf(1));
		Log.i("", "pageIndex=1&orderType=1");

		NetUtils.getInstance().httpGet("https://appname.example/app-api//api/order/my-order?r=" + Math.random(), map,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = (String) arg0.result;

						UserOrder userOrder = new Gson().fromJson(result,
								UserOrder.class);
						Message msg = handler.obtainMessage();
						// A non-SUCCESS code and an empty page are handled alike: handler gets
						// what 0, which stops the indicators, and a toast appears.
						if ("SUCCESS".equals(userOrder.code)) {
							userOrderInfosTemp = userOrder.data;

							if (userOrderInfosTemp == null
									|| userOrderInfosTemp.size() <= 0) {
								handler.sendEmptyMessage(0);
								ToastUtil.show("暂无更多数据");
							} else {
								msg.obj = userOrderInfosTemp;
								msg.what = 1;
								handler.sendMessage(msg);
							}

						} else {
							handler.sendEmptyMessage(0);
							ToastUtil.show("暂无更多数据");
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Steps back a failed later page so the next load-more asks for it again;
						// page 1 is never decremented. Here the indicators are stopped directly,
						// not through handler.
						if (pageIndex > 1) {
							pageIndex--;
						}
						lv_order_dishes.onLoadComplete();
						lv_order_dishes.onRefreshComplete();
						ToastUtil.show(arg1);
					}
				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// List positions run one ahead of userOrderInfos indexes, so position 1 is the first
		// order. Orders with a refOrder open the payment record detail, and all others open the
		// dish order detail.
		if (userOrderInfos.get(position - 1).refOrder != null) {// 跳转到支付记录详情
			Intent intent = new Intent(this, PayRecordDetailActivity.class);
			intent.putExtra("userOrderId",
					userOrderInfos.get(position - 1).userOrderId);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, OrderDishesDetailActivity.class);
			intent.putExtra("userOrderId",
					userOrderInfos.get(position - 1).userOrderId);
			// Builds a title from the items. One item gives its product name, and two or more give
			// the first name plus 等, the count and 道菜, so three items starting with X give X等3道菜.
			// With no items the title stays null.
			String userOrderNames = null;
			if (userOrderInfos.get(position - 1).userOrderItems != null
					&& !userOrderInfos.get(position - 1).userOrderItems.isEmpty()) {
				if (userOrderInfos.get(position - 1).userOrderItems.size() < 2) {
					userOrderNames = userOrderInfos.get(position - 1).userOrderItems
							.get(0).shopProduct.productName;
				} else {
					userOrderNames = userOrderInfos.get(position - 1).userOrderItems
							.get(0).shopProduct.productName
							+ "等"
							+ userOrderInfos.get(position - 1).userOrderItems
									.size() + "道菜";

				}
			}
			intent.putExtra("userOrderNames", userOrderNames);
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		}

	}

}
