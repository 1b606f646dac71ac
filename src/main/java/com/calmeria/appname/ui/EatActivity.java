/*
 * Shows a paged list of stores near the located city, loaded from the server and opened into a
 * detail screen on tap. onCreate finds the views, binds an empty store list to the adapter,
 * registers the listeners and then requests page 1. Each request's callback parses the JSON into
 * StoreGson and posts a Message to handler: what=1 carries the new stores, and what=0 reports
 * failure or a non-SUCCESS code. handleMessage either replaces the list (page 1) or appends to it
 * (later pages), and tells AutoListView that loading has ended. pageIndex is shared by the refresh
 * and load listeners and the handler.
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
import com.calmeria.appname.adapter.EatFindAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.City;
import com.calmeria.appname.domain.Store;
import com.calmeria.appname.domain.StoreGson;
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

/**
 * 吃的那个界面
 * 
 * 
 */
public class EatActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private RelativeLayout rl_back;
	private EatFindAdapter adapter;
	private List<Store> stores;
	private City cityLoc;
	/**
	 * Page sent with each request. Refresh resets it to 1, and load-more increments it before
	 * requesting. The handler steps it back on failure, so the same page is asked for next time.
	 * Example: on page 2, a load moves it to 3; if that fails, it returns to 2.
	 */
	protected int pageIndex = 1;
	private AutoListView lv_find;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eat);
		initView();
		initData();
		registerListener();
		// Must run after initView and initData, because the reply ends in handleMessage, which
		// uses lv_find, stores and adapter.
		getFindEatData();
	}

	private void initData() {
		// Read once here. The latitude, longitude and city name of this object go into every
		// request.
		cityLoc = AppContext.instance.cityLoc;
		stores = new ArrayList<Store>();
		adapter = new EatFindAdapter(this, stores);
		lv_find.setAdapter(adapter);
	}

	private void getFindEatData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("currentLatitude", "" + cityLoc.latitude);
		map.put("city", cityLoc.cityName);
		map.put("pageIndex", pageIndex + "");
		map.put("currentLongitude", "" + cityLoc.longtitude);
		NetUtils.getInstance().httpGet("http://app.example/app-api//api/shop/list", map,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						StoreGson storeGson = new Gson().fromJson(result,
								StoreGson.class);
						// A parse result with a code other than SUCCESS is treated like a network
						// failure: a toast and a what=0 message.
						if (storeGson != null
								&& "SUCCESS".equals(storeGson.code)) {
							// A new list is built even when data is null or empty, so a successful
							// reply always sends what=1, possibly with zero stores.
							List<Store> storesTemp = new ArrayList<Store>();
							if (storeGson.data != null
									&& storeGson.data.size() > 0) {
								storesTemp.addAll(storeGson.data);
							}
							// The result goes through handler, so every change to stores and the
							// adapter happens inside handleMessage.
							Message msg = handler.obtainMessage();
							msg.obj = storesTemp;
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							ToastUtil.show("暂无更多数据");
							handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						ToastUtil.show("暂无更多数据");
						handler.sendEmptyMessage(0);
					}
				});
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.obj is null for the what=0 messages sent by sendEmptyMessage, which is why the
			// result size is null-checked at the end.
			@SuppressWarnings("unchecked")
			List<Store> tempList = (List<Store>) msg.obj;
			if (msg.what == 0) {
				// Undoes the increment made by onLoad, and never goes below 1.
				if (pageIndex > 1) {
					pageIndex--;
				}
				lv_find.onLoadComplete();
				lv_find.onRefreshComplete();
			} else {
				// Page 1 means the first load or a pull-to-refresh, so the old stores are
				// replaced; later pages are appended.
				if (pageIndex == 1) {
					stores.clear();
					stores.addAll(tempList);
					adapter.notifyDataSetChanged();
					lv_find.onRefreshComplete();
				} else {
					stores.addAll(tempList);
					lv_find.onLoadComplete();
					adapter.notifyDataSetChanged();
				}
			}
			// Reports how many stores this reply brought, which is 0 on failure.
			lv_find.setResultSize(tempList != null ? tempList.size() : 0);
		};
	};

	private void registerListener() {
		rl_back.setOnClickListener(this);
		lv_find.setOnItemClickListener(this);
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		lv_find = (AutoListView) findViewById(R.id.lv_find);
		lv_find.setOnRefreshListener(refreshListener);
		lv_find.setOnLoadListener(loadListener);
	}

	private AutoListView.OnRefreshListener refreshListener = new AutoListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			pageIndex = 1;
			getFindEatData();
		}
	};
	private AutoListView.OnLoadListener loadListener = new AutoListView.OnLoadListener() {

		@Override
		public void onLoad() {
			pageIndex++;
			getFindEatData();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, StoreDetailActivity.class);
		// The position is shifted by one before indexing, so list position 1 maps to
		// stores.get(0).
		intent.putExtra("shopId", stores.get(position - 1).shopId);
		startActivity(intent);
	};
}
