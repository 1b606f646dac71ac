/*
 * Shows a paged list of shops near the current city. Tapping a shop opens its menu, and the search
 * button opens the search screen. requestData posts the city, coordinates and page number, and its
 * callback sends either the received stores or an empty message to a Handler. The Handler replaces
 * the list on page 1, appends on later pages and ends the list's refresh or load state.
 * Pull-to-refresh resets pageIndex to 1, load-more increments it before each request, and a static
 * instance field exposes the live activity to other code.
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

public class OrderActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	@ViewInject(R.id.rl_back)
	private RelativeLayout rl_back;
	private TextView tv_search;
	@ViewInject(R.id.lv_store)
	private AutoListView lv_store;
	private EatFindAdapter orderStoreAdapter;
	private List<Store> storeList;
	private Intent intent;
	/**
	 * Shared by the listeners, the callback and the Handler. A failed request steps it back, but
	 * never below 1, so the next load-more asks for the same page again.
	 */
	private int pageIndex = 1; //请求第几页数据
	private Map<String, String> parameters;
	private List<Store> storeListTemp; //记录临时转化的gson list
	public static OrderActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		// Must run before initData, which calls setAdapter on the injected lv_store.
		ViewUtils.inject(this);
		instance = this;
		tv_search = (TextView) findViewById(R.id.tv_search);
		initData();
		initListener();
		requestData();
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still refers to this activity, so a newer instance that has already
		// replaced it stays reachable.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		storeList = new ArrayList<Store>();
		orderStoreAdapter = new EatFindAdapter(OrderActivity.this, storeList);
		lv_store.setAdapter(orderStoreAdapter);
	}


	private void requestData() {
		City cityLoc = AppContext.instance.cityLoc;
		String cityName = null;
		// The parameters are rebuilt only when a location exists. Otherwise the map from an
		// earlier call is sent, or an empty one on the first call. The page number is always set.
		if (cityLoc != null) {
			parameters = new HashMap<String, String>();
			cityName = cityLoc.cityName;
			// An empty city name falls back to a fixed default city.
			parameters.put("city", TextUtils.isEmpty(cityName) ? "深圳" : cityName);
			parameters.put("currentLatitude", cityLoc.latitude + "");
			parameters.put("currentLongitude", cityLoc.longtitude + "");
		} else if (parameters == null) {
			parameters = new HashMap<String, String>();
		}
		parameters.put("pageIndex", pageIndex + "");
		NetUtils.getInstance().httpPost("http://app.example/app-api//api/shop/list", parameters, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				StoreJson storeJson = new Gson().fromJson(result.result, StoreJson.class);
				storeListTemp = new ArrayList<Store>();
				// A null or empty page counts as the end: message 0 ends the pending refresh or
				// load, and a toast says there is no more data.
				if (storeJson.data != null && storeJson.data.size() > 0) {
					storeListTemp = storeJson.data;
					Message msg = handler.obtainMessage();
					msg.obj = storeListTemp;
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(0);
					ToastUtil.show("暂无更多数据");
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// Example: load-more moves pageIndex from 3 to 4, and if that request fails it
				// goes back to 3.
				if (pageIndex > 1) {
					pageIndex--;
				}
				handler.sendEmptyMessage(0);
				ToastUtil.show("数据请求失败");
			}
		});
	}

	private void initListener() {
		lv_store.setOnItemClickListener(this);
		rl_back.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		lv_store.setOnRefreshListener(refreshListener);  //下拉刷新的监听
		lv_store.setOnLoadListener(loadListener); //加载更多数据
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		intent = new Intent(OrderActivity.this, MenuActivity.class);
		// Positions are shifted down by one before indexing storeList. A row with an empty shopId
		// only logs a message and opens nothing.
		if (!TextUtils.isEmpty(storeList.get(position - 1).shopId)) {
			intent.putExtra("shopId", storeList.get(position - 1).shopId);
			intent.putExtra("shopName", storeList.get(position - 1).name);
			startActivity(intent);
		} else {
			Logger.i("数据有误，店id没有");
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_back:
				finish();
				break;
			case R.id.tv_search:
				Intent intent = new Intent(this,SearchActivity.class);
				intent.putExtra("nextIntent", 3);
				startActivity(intent);
				break;
		}
	}
	/**
	 * 刷新list 操作handler
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				lv_store.onLoadComplete();
				lv_store.onRefreshComplete();
			} else if (pageIndex == 1) {
				storeList.clear();
				storeList.addAll((List<Store>) msg.obj);
				lv_store.onRefreshComplete();
			} else {
				storeList.addAll((List < Store >) msg.obj);
				lv_store.onLoadComplete();
			}
			// For message 0, obj is null, so the reported result size is 0.
			List<Store> stores = (List<Store>) msg.obj;
			lv_store.setResultSize(stores != null ? stores.size() : 0);
			// Called on every message, including failures, after storeList has been updated in
			// place.
			orderStoreAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * 下拉刷新监听器
	 */
	private AutoListView.OnRefreshListener refreshListener = new AutoListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			pageIndex = 1; //从第一页开始
			requestData();

		}
	};
	/**
	 * 设置加载更多数据监听器
	 */
	private AutoListView.OnLoadListener loadListener = new AutoListView.OnLoadListener() {
		@Override
		public void onLoad() {
			++pageIndex; //请求下一页的数据
			requestData();

		}
	};
}
