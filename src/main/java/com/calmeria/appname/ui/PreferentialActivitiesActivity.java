/*
 * Lists stores that have at least one special offer in a pull-to-refresh AutoListView. requestData
 * posts the located city and pageIndex to the shop list endpoint. The callback drops stores with
 * no specialOffers and hands the rest to handler, which replaces storeList when pageIndex is 0 and
 * appends otherwise, then notifies the adapter. Tapping a row opens StorePreferentialActivity for
 * that store, and the static instance field points at the live activity until it is destroyed.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.EatFindAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.City;
import com.calmeria.appname.domain.Store;
import com.calmeria.appname.domain.StoreJson;
import com.calmeria.appname.utils.Logger;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.calmeria.appname.view.AutoListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠活动Activity
 * @该类描述 用来展示优惠活动的界面
 * @preferentialListAdapter 定制的一个优惠活动listview的adapter
 */
public class PreferentialActivitiesActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	@ViewInject(R.id.lv_store)
	private AutoListView lv_store;
	/**
	 * Built over the storeList object itself, so handler's clear/addAll on storeList followed by
	 * notifyDataSetChanged is what updates the rows.
	 */
	private EatFindAdapter preferentialListAdapter;
	private Intent intent;
	@ViewInject(R.id.rl_back)
	private RelativeLayout rl_back;
	/**
	 * Sent as the pageIndex parameter; refresh resets it to 0, and handleMessage uses 0 to choose
	 * replacing over appending.
	 */
	protected int pageIndex = 0;
	/**
	 * Rebuilt on each requestData call only when a location is known; if AppContext's cityLoc is
	 * null the previous map is sent again, or null on the first call.
	 */
	private Map<String, String> parameters;
	private List<Store> storeList;
	private List<Store> tempStoreList;
	private TextView tv_search;
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at this activity, so an
	 * older instance being destroyed never clears a newer one.
	 */
	public static PreferentialActivitiesActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferential_activities);
		ViewUtils.inject(this);
		initView();
		instance = this;
		initData();
		initListener();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void initView() {
		tv_search = (TextView) findViewById(R.id.tv_search);
	}

	private void initData() {
		storeList = new ArrayList<Store>();
		preferentialListAdapter = new EatFindAdapter(this, storeList);
		lv_store.setAdapter(preferentialListAdapter);
		requestData();
	}

	private void requestData() {
		City city = AppContext.instance.cityLoc;
		if (city != null) {
			parameters = new HashMap<String, String>();
			// Falls back to 深圳 when the located city has no name.
			parameters.put("city", TextUtils.isEmpty(city.cityName) ? "深圳"
					: city.cityName);
			parameters.put("currentLatitude", city.latitude + "");
			parameters.put("currentLongitude", city.longtitude + "");
			parameters.put("pageIndex", pageIndex + "");
		}
		NetUtils.getInstance().httpPost("http://app.example/app-api//api/shop/list", parameters,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> result) {
						Gson gson = new Gson();
						StoreJson storeJson = gson.fromJson(result.result,
								StoreJson.class);
						// A missing or empty data list sends what=0, which only ends the list's
						// refresh and load indicators and records a result size of 0.
						if (storeJson.data != null && storeJson.data.size() > 0) {

							List<Store> filterStoreList = filterNoActivityStore(storeJson.data);
							// The filtered list travels as msg.obj with what=1, so every change to
							// storeList and the adapter happens in handleMessage.
							Message msg = handler.obtainMessage();
							msg.obj = filterStoreList;
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(0);
							ToastUtil.show("暂无更多数据");
						}
						}

						private List<Store> filterNoActivityStore(
								List<Store> temps) {
							List<Store> storeList = new ArrayList<Store>();
							for (int i = 0; i < temps.size(); i++) {
								// Keeps a store only when its specialOffers list is non-empty;
								// stores with 2, 0 and 1 offers yield a list of the first and
								// third.
								if (temps.get(i).specialOffers.size() > 0) {
									storeList.add(temps.get(i));
								}
							}
							return storeList;
						}

						@Override
						public void onFailure(HttpException error,
								String message) {
							// Same what=0 path as an empty response, so the list's indicators stop
							// spinning after a network failure too.
							handler.sendEmptyMessage(0);
							ToastUtil.show("获取数据失败，请检查您的网络");
						}
					});
	}

	private void initListener() {
		lv_store.setOnItemClickListener(this);
		rl_back.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		lv_store.setOnRefreshListener(refreshListener);
		lv_store.setOnLoadListener(loadListener);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		intent = new Intent(this, StorePreferentialActivity.class);
		// List positions are one ahead of storeList indexes: tapping position 1 reads storeList
		// index 0.
		if (storeList == null
				|| TextUtils.isEmpty(storeList.get(position - 1).shopId)) {
			Logger.i("数据有误，店列表集合为空或者店id没有");
			return;
		}
		intent.putExtra("shopId", storeList.get(position - 1).shopId);
		intent.putExtra("shopName", storeList.get(position - 1).name);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.tvTips:
			requestData();
			break;
		case R.id.tv_search:
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("nextIntent", 2);
			startActivity(intent);
			break;
		}
	}

	private AutoListView.OnRefreshListener refreshListener = new AutoListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Starting again from page 0 makes the next success replace the list instead of
			// appending to it.
			pageIndex = 0;
			requestData();
		}
	};
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			List<Store> tempList = (List<Store>) msg.obj;
			if (msg.what == 0) {
				lv_store.onLoadComplete();
				lv_store.onRefreshComplete();
			} else if (pageIndex == 0) {
				storeList.clear();
				storeList.addAll(tempList);
				preferentialListAdapter.notifyDataSetChanged();
				lv_store.onRefreshComplete();
			} else {
				storeList.addAll(tempList);
				lv_store.onLoadComplete();
				preferentialListAdapter.notifyDataSetChanged();
			}
			// With a null tempList, as on what=0, this records 0.
			lv_store.setResultSize(tempList != null ? tempList.size() : 0);
		}
	};

	private AutoListView.OnLoadListener loadListener = new AutoListView.OnLoadListener() {
		@Override
		public void onLoad() {
			// Load-more reports an empty result to the list and sends no request.
			lv_store.setResultSize(0);
		}
	};
}
