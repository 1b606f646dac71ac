/*
 * Lists stores that match the keyword from the "keyWords" extra, one server page at a time, using
 * the location held in AppContext.instance.cityLoc. requestData posts the city, coordinates,
 * keyword and pageIndex. The callback parses a StoreGson and passes the page to handler, which
 * replaces homeOftenComingDatas for page 1 and appends for later pages, then refreshes the
 * adapter. Pull-to-refresh resets pageIndex to 1 and load-more increments it, and both then
 * request again. A static instance field points at the live activity until it is destroyed.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.EatFindAdapterNew;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.City;
import com.calmeria.appname.domain.Store;
import com.calmeria.appname.domain.StoreGson;
import com.calmeria.appname.utils.CommonUtils;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.view.AutoListView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchDetailActivity extends Activity implements View.OnClickListener {
	private AutoListView lv_shop;
	private EatFindAdapterNew adapter;
	private List<Store> homeOftenComingDatas;
	private List<Store> homeOftenComingDatasTemp;
	private LinearLayout ll_tips;
	private LinearLayout ll_shops;
	private RelativeLayout rl_back;

	private ProgressBar mProgressBar;
	private City cityLoc;
	private String keyWords;
	private TextView tv_cancel;
	private TextView tvTips;
	/**
	 * Set in initView and cleared in onDestroy only while it still points here, so a newer
	 * instance is not cleared by an older one's destruction.
	 */
	public static SearchDetailActivity instance;
	private TextView tv_search;
	/**
	 * One-based page number sent with every request; handler compares it with 1 to choose between
	 * replacing and appending.
	 */
	private int pageIndex=1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_detail);
		keyWords=getIntent().getStringExtra("keyWords");
		initView();
		// initView has to run first because it sets cityLoc and lv_shop, which initData and
		// requestData use.
		initData();
		setListener();
		requestData();
	}
	
	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void setListener() {
		rl_back.setOnClickListener(this);
		lv_shop.setOnItemClickListener(onItemClickListener);
		tvTips.setOnClickListener(this);
		lv_shop.setOnRefreshListener(refreshListener);
		lv_shop.setOnLoadListener(loadListener);
		tv_cancel.setOnClickListener(this);
	}


	

	private void requestData() {
		Map<String,String> map=new HashMap<String,String>();
		map.put("city", cityLoc.cityName);
		map.put("currentLatitude", String.valueOf(cityLoc.latitude));
		map.put("currentLongitude", String.valueOf(cityLoc.longtitude));
		map.put("pageIndex", pageIndex+"");
		map.put("keyWords", keyWords);
		NetUtils.getInstance().httpPost("http://shop.example/app-api//api/shop/list", map, nearbyShopCallBack);

	}
	private RequestCallBack<String> nearbyShopCallBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			CommonUtils.hideView(mProgressBar);
			CommonUtils.showView(tvTips);
			tvTips.setText("网络不佳,点击重试哦..");
			Toast.makeText(SearchDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			CommonUtils.hideView(mProgressBar);
			String result = responseInfo.result;
			// If the reply's code is anything other than "SUCCESS", nothing happens beyond hiding
			// the progress bar.
			StoreGson homeOftenComing = new Gson().fromJson(result, StoreGson.class);

			String code = homeOftenComing.code;
			if ("SUCCESS".equals(code)) {
				if (homeOftenComing.data !=null&&homeOftenComing.data.size() > 0) {
					homeOftenComingDatasTemp = homeOftenComing.data;
					Message msg=handler.obtainMessage();
					msg.what=1;
					msg.obj=homeOftenComingDatasTemp;
					handler.sendMessage(msg);

					CommonUtils.hideView(mProgressBar);
				} else {
					// An empty page sends what 0 with no list. handler then clears the list only
					// when this was page 1, and passes 0 to setResultSize.
					handler.sendEmptyMessage(0);
					CommonUtils.showView(tvTips);
				}

			}


		}
	};
	private void initData() {
		homeOftenComingDatas=new ArrayList<Store>();
		adapter=new EatFindAdapterNew(SearchDetailActivity.this, homeOftenComingDatas);
		lv_shop.setAdapter(adapter);
	}

	private void initView() {
		instance=this;
		cityLoc = AppContext.instance.cityLoc;
		lv_shop=(AutoListView)findViewById(R.id.lv_shop);
		ll_tips = (LinearLayout) findViewById(R.id.ll_tips);
		ll_shops = (LinearLayout) findViewById(R.id.ll_shops);
		rl_back = (RelativeLayout)findViewById(R.id.rl_back);
		mProgressBar =(ProgressBar)findViewById(R.id.progress);
		tvTips = (TextView) findViewById(R.id.tvTips);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_search=(TextView)findViewById(R.id.tv_search);
		tv_search.setText("当前搜索："+keyWords);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_back:
			finish();
			break;
		case R.id.tvTips:
			requestData();
			break;
		case R.id.tv_cancel:
			finish();
			break;
		default:
			break;
		}
	}
	private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 跳转到商家主页
			Intent intent = new Intent(SearchDetailActivity.this, StoreActivity.class);
			// The clicked position is shifted down by one before indexing homeOftenComingDatas, so
			// position 1 opens the first store.
			intent.putExtra("shopId", homeOftenComingDatas.get(position-1).shopId);
			intent.putExtra("shopName", homeOftenComingDatas.get(position-1).name);
			startActivity(intent);

		}
	};
	

	/**
	 * Created with the activity on the main thread, so its Looper is the main one and all list and
	 * adapter changes happen there. what 1 carries a page of stores in obj; what 0 carries none.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==0){
				if(pageIndex==1){
					homeOftenComingDatas.clear();
				}
				lv_shop.onLoadComplete();
				lv_shop.onRefreshComplete();
			}
			else{
				if(pageIndex==1){
					homeOftenComingDatas.clear();
					@SuppressWarnings("unchecked")
					List<Store> tempList = (List<Store>) msg.obj;
					homeOftenComingDatas.addAll(tempList);
					lv_shop.onRefreshComplete();	
				}else{
					@SuppressWarnings("unchecked")
					List<Store> tempList = (List<Store>) msg.obj;
					homeOftenComingDatas.addAll(tempList);
					lv_shop.onLoadComplete();
				}

			}


			@SuppressWarnings("unchecked")
			List<Store> tempList = (List<Store>) msg.obj;
			// Runs after both branches and tells AutoListView how many rows the last page
			// returned, or 0 for an empty page.
			lv_shop.setResultSize(tempList != null ? tempList.size() : 0);
			adapter.notifyDataSetChanged();
		};
	};
	private AutoListView.OnRefreshListener refreshListener=new AutoListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			pageIndex=1;
			requestData();
		}
	};
	private AutoListView.OnLoadListener loadListener=new AutoListView.OnLoadListener() {

		@Override
		public void onLoad() {
			// pageIndex is advanced before the request. A failed load leaves it advanced, so
			// tapping tvTips requests that same page again.
			pageIndex++;
			requestData();
		}
	};



}
