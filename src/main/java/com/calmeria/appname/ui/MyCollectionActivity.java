/*
 * Shows the user's collected shops as a paged list that supports pull-to-refresh and load-more.
 * getNetData posts the current pageIndex together with the user token and the located city, and
 * requestCallBack parses the JSON reply with Gson. The results go through the handler, which
 * either replaces or extends collectionShopsTemp, the list the adapter displays. pageIndex is
 * shared state: refresh resets it to 1, load-more increments it, and a failed request steps it
 * back. Tapping a row opens StoreActivity, or shows a dialog when the shop's status is 6.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.CollectionShopAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.City;
import com.calmeria.appname.domain.CollectionShop;
import com.calmeria.appname.domain.CollectionShopDomain;
import com.calmeria.appname.domain.Comment;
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

public class MyCollectionActivity extends Activity {

	private RelativeLayout layout_loading;
	private RelativeLayout rl_back;
	private TextView tv_bar_title;
	private AutoListView lv_collection;

	private City cityLoc;
	/**
	 * Holds only the most recent page from the server. collectionShopsTemp holds everything shown
	 * in the list.
	 */
	private List<CollectionShop> collectionShops;
	private List<CollectionShop> collectionShopsTemp;
	private CollectionShopAdapter adapter;
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		// initView must come before initData, because initData attaches the adapter to the list
		// view that initView looks up.
		initView();
		initData();
		getNetData();
		setListener();
	}

	private void getNetData() {
		// Needs AppContext.instance.cityLoc and userInfo to be set, because the request reads the
		// city name, coordinates and token from them.
		cityLoc = AppContext.instance.cityLoc;
		Map<String, String> map = new HashMap<String, String>();
		map.put("t", AppContext.instance.userInfo.token);
		map.put("city", cityLoc.cityName); // 定位的城市名字
		map.put("currentLatitude", String.valueOf(cityLoc.latitude)); // 用户当前经纬度
		map.put("currentLongitude", String.valueOf(cityLoc.longtitude));
		map.put("pageIndex", pageIndex + "");
		NetUtils.getInstance().httpPost(
				"https://app.example/app-api//api/user_collect/user_collect_list", map,
				requestCallBack);
	}

	private void initView() {
		tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
		layout_loading = (RelativeLayout) findViewById(R.id.layout_loading);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		lv_collection = (AutoListView) findViewById(R.id.lv_collection);
		lv_collection.setOnRefreshListener(refreshListener);
		lv_collection.setOnLoadListener(loadListener);
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyCollectionActivity.this.finish();
			}
		});

	}

	private void initData() {
		collectionShops = new ArrayList<CollectionShop>();
		collectionShopsTemp = new ArrayList<CollectionShop>();
		adapter = new CollectionShopAdapter(MyCollectionActivity.this,
				collectionShopsTemp);
		lv_collection.setAdapter(adapter);
	}

	private void setListener() {
		lv_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position is reduced by one before indexing the shown list, so
				// position 1 maps to the first shop.
				if (collectionShopsTemp.get(arg2 - 1).shop.shopStatusId == 6) {
					final Dialog dialog = new Dialog(MyCollectionActivity.this,
							R.style.dialog);
					View view = View
							.inflate(MyCollectionActivity.this,
									R.layout.tip_coupon_dialog, null);
					TextView btnPay = (TextView) view.findViewById(R.id.know);
					TextView content = (TextView) view
							.findViewById(R.id.content);
					// A shop with status 6 opens a dialog saying the shop is closed instead of
					// opening the store page.
					content.setText("店铺已关闭！");
					btnPay.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
					dialog.setContentView(view);
					dialog.show();
				} else {
					Intent intent = new Intent(MyCollectionActivity.this,
							StoreActivity.class);
					intent.putExtra("shopId",
							collectionShopsTemp.get(arg2 - 1).shop.shopId);
					intent.putExtra("shopName",
							collectionShopsTemp.get(arg2 - 1).shop.name);
					startActivity(intent);
				}

			}
		});

	}

	private RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			layout_loading.setVisibility(View.GONE);
			// Undoes the load-more increment, so the next load asks for the same page again. Page
			// 1 stays at 1.
			if (pageIndex > 1) {
				pageIndex--;
			}
			handler.sendEmptyMessage(0);
			ToastUtil.show("获取数据失败");
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			layout_loading.setVisibility(View.GONE);
			CollectionShopDomain collectionShopDomain = new Gson().fromJson(
					responseInfo.result, CollectionShopDomain.class);
			String code = collectionShopDomain.code;
			if ("SUCCESS".equals(code)) {
				// A non-empty page goes to the handler as message 1. An empty or missing page only
				// stops the list's loading indicators, and on page 1 it also empties the shown
				// list.
				if (collectionShopDomain.data != null
						&& collectionShopDomain.data.size() > 0) {
					collectionShops = collectionShopDomain.data;
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = collectionShops;
					handler.sendMessage(msg);
				} else {
					if (pageIndex == 1) {
						collectionShopsTemp.clear();
						adapter.notifyDataSetChanged();
					}
					handler.sendEmptyMessage(0);
				}
			} else {
				// Any code other than SUCCESS leaves the shown list as it is and only ends the
				// loading indicators.
				handler.sendEmptyMessage(0);
			}

		}
	};

	/**
	 * Pull-to-refresh starts again from page 1, so the handler replaces the list instead of
	 * appending to it.
	 */
	private AutoListView.OnRefreshListener refreshListener = new AutoListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			pageIndex = 1;
			getNetData();
		}
	};

	private AutoListView.OnLoadListener loadListener = new AutoListView.OnLoadListener() {

		@Override
		public void onLoad() {
			pageIndex++;
			getNetData();
		}
	};

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Message 0 carries no object, so after the branch tempList is null and setResultSize
			// receives 0.
			if (msg.what == 0) {
				lv_collection.onLoadComplete();
				lv_collection.onRefreshComplete();
			} else {
				// Page 1 replaces the shown list and page 2 or later appends to it. For example,
				// two pages of 10 shops each give 20 rows.
				if (pageIndex == 1) {
					collectionShopsTemp.clear();
					collectionShopsTemp.addAll((List<CollectionShop>) msg.obj);
					lv_collection.onRefreshComplete();
				} else {
					collectionShopsTemp.addAll((List<CollectionShop>) msg.obj);
					lv_collection.onLoadComplete();
				}
			}
			List<Comment> tempList = (List<Comment>) msg.obj;
			lv_collection.setResultSize(tempList != null ? tempList.size() : 0);
			adapter.notifyDataSetChanged();
		}
	};

}
