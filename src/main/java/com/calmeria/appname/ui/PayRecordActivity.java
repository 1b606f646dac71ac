/*
 * Shows the user's orderType 0 orders as a paged pull-to-refresh payment record list and opens the
 * payment record detail for a tapped row. getPayRecordData posts a request for the page in
 * pageIndex, and its callback hands the result to handler, which replaces the rows on page 1,
 * appends them on later pages and reports the row count to the list view. Refresh resets pageIndex
 * to 1 and load-more increments it, while a failed request steps a later page back and ends
 * loading through handler.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.PayRecordAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.UserOrder;
import com.calmeria.appname.domain.UserOrderInfo;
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

public class PayRecordActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private RelativeLayout rl_back;
	/**
	 * Rows shown by the adapter; handler clears and refills this same list in place.
	 */
	private List<UserOrderInfo> userOrderInfos;
	private AutoListView lv_pay_record;
	private PayRecordAdapter adapter;
	private List<UserOrderInfo> userOrderInfosTemp;
	/**
	 * One-based page number sent with each request.
	 */
	private int pageIndex = 1;
	protected boolean isRefresh;
	private AppContext appContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_record);
		// initView comes first because initData and registerListener use the list view it looks
		// up.
		initView();
		initData();
		registerListener();
		getPayRecordData();
	}
	private void initData() {
		userOrderInfos = new ArrayList<UserOrderInfo>();
		adapter = new PayRecordAdapter(this, userOrderInfos);
		lv_pay_record.setAdapter(adapter);
	}
	
	/**
	 * Posts the user's token as t, the LoginMark value as c, the page number and orderType 0.
	 */
	private void getPayRecordData(){
		String t = AppContext.instance.getUserInfo().token;
		String c = LoginMark.getExamineTokenLegal();

		Map<String, String> map = new HashMap<String, String>();
		map.put("t", t);
		map.put("c", c);
		map.put("pageIndex", String.valueOf(pageIndex));
		map.put("orderType", String.valueOf(0));
		
		NetUtils.getInstance().httpPost("https://appname.example/app-api//api/order/my-order", map, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = (String) arg0.result;

				UserOrder userOrder = new Gson().fromJson(result,
						UserOrder.class);

				Message msg = handler.obtainMessage();
				// A non-SUCCESS code and an empty page both send what 0, which only stops the
				// indicators, and then show a toast.
				if ("SUCCESS".equals(userOrder.code)) {
					userOrderInfosTemp = userOrder.data;

					if (userOrderInfosTemp == null || userOrderInfosTemp.size() <= 0) {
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

				// A failed later page is stepped back so the next load-more retries it, and page 1
				// is kept as it is.
				if (pageIndex > 1) {
					pageIndex--;
				}
				handler.sendEmptyMessage(0);
				ToastUtil.show("数据请求失败");
			}
		});
	}
	
	
	/**
	 * what 1 carries a page in obj that replaces the rows when pageIndex is 1 and is appended
	 * otherwise; what 0 leaves obj null, so setResultSize gets 0. Example: a second page of 8
	 * items is appended and reported as 8.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			List<UserOrderInfo> tempList = (List<UserOrderInfo>) msg.obj;

			if (msg.what == 0) {
				lv_pay_record.onLoadComplete();
				lv_pay_record.onRefreshComplete();
			} else {
				if (pageIndex == 1) {
					userOrderInfos.clear();
					userOrderInfos.addAll(tempList);
					adapter.notifyDataSetChanged();
					lv_pay_record.onRefreshComplete();
				} else {
					userOrderInfos.addAll(tempList);
					lv_pay_record.onLoadComplete();
					adapter.notifyDataSetChanged();
				}
			}

			lv_pay_record.setResultSize(tempList == null ? 0 : tempList.size());

		};
	};
	private AutoListView.OnRefreshListener refreshListener = new AutoListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Going back to page 1 makes handler replace every row.
			pageIndex = 1;
			getPayRecordData();

		}
	};
	private AutoListView.OnLoadListener loadListener = new AutoListView.OnLoadListener() {

		@Override
		public void onLoad() {
			// Incremented before the request so it asks for the next page.
			pageIndex++;
			getPayRecordData();

		}
	};
	private void registerListener() {
		rl_back.setOnClickListener(this);
		lv_pay_record.setOnItemClickListener(this);
		lv_pay_record.setOnRefreshListener(refreshListener);

		lv_pay_record.setOnLoadListener(loadListener);
	}
	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		lv_pay_record = (AutoListView) findViewById(R.id.lv_pay_record);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			
			finish();
			break;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// List positions run one ahead of userOrderInfos indexes, so position 1 opens the
			// first record.
			Intent intent = new Intent(this, PayRecordDetailActivity.class);
			intent.putExtra("userOrderId", userOrderInfos.get(position - 1).userOrderId);
			startActivity(intent);
	}

}
