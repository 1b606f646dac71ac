/*
 * Lists shops near the located city page by page in a pull-to-refresh AutoListView, and opens a
 * shop's discount screen on tap. requestData posts the city name, the coordinates and pageIndex.
 * nearbyShopCallBack parses the JSON into StoreGson and hands non-empty results to handler, which
 * replaces the list for page 1 and otherwise appends, then ends the matching loading state.
 * Refresh resets pageIndex to 1 and load-more increments it before requesting, so pageIndex is the
 * shared state that decides between replace and append. A static instance field exposes the live
 * activity.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.EatFindAdapter;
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

/**
 * 打折商家
 */
public class DiscountShopListActivity extends Activity implements View.OnClickListener {
	private EatFindAdapter adapter;
	/**
	 * Backing list handed to the adapter in initData. It is only cleared and appended to, never
	 * reassigned, so the adapter keeps seeing the same list object.
	 */
	private List<Store> homeOftenComingDatas;
	private LinearLayout ll_tips, ll_shops;
	/**
	 * Page to request next, where 1 means a fresh first page. Example: after a refresh and two
	 * load-mores it is 3, and the next response is appended after pages 1 and 2.
	 */
	private int pageIndex = 1;
	private ProgressBar mProgressBar;
	private TextView tvTips;
	private RelativeLayout rl_back;
	private List<Store> homeOftenComingDatasTemp;
	private AutoListView lv_shop;
	private TextView tv_search;
	private City cityLoc;// 定位过后保存的城市信息
	public static DiscountShopListActivity instance;

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points at this activity, so destroying an
		// older instance does not wipe out a newer one that already set itself.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_shop_list);
		initView();
		// initView must run first because initData uses lv_shop and requestData uses cityLoc, and
		// both are set there.
		initData();
		setListener();
		requestData();
	}

	private void setListener() {
		rl_back.setOnClickListener(this);
		lv_shop.setOnItemClickListener(onItemClickListener);
		tvTips.setOnClickListener(this);
		lv_shop.setOnRefreshListener(refreshListener);
		lv_shop.setOnLoadListener(loadListener);
		tv_search.setOnClickListener(this);
	}

	private void requestData() {
		Map<String, String> map = new HashMap<String, String>();
		// cityLoc is read from AppContext once, in initView, so every request from this screen
		// uses the city that was stored when it opened.
		map.put("city", cityLoc.cityName);
		map.put("currentLatitude", String.valueOf(cityLoc.latitude));
		map.put("currentLongitude", String.valueOf(cityLoc.longtitude));
		map.put("pageIndex", pageIndex + "");
		// 发起请求
		NetUtils.getInstance().httpPost("http://app-service.example/app-api//api/shop/list", map, nearbyShopCallBack);
	}

	private void initData() {
		homeOftenComingDatas = new ArrayList<Store>();
		adapter = new EatFindAdapter(this, homeOftenComingDatas);
		lv_shop.setAdapter(adapter);
	}

	private void initView() {
		instance = this;
		cityLoc = AppContext.instance.cityLoc;
		lv_shop = (AutoListView) findViewById(R.id.lv_shop);
		ll_tips = (LinearLayout) findViewById(R.id.ll_tips);
		ll_shops = (LinearLayout) findViewById(R.id.ll_shops);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		tvTips = (TextView) findViewById(R.id.tvTips);
		tv_search = (TextView) findViewById(R.id.tv_search);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			Intent intent_search = new Intent(this, SearchActivity.class);
			intent_search.putExtra("nextIntent", 0);
			startActivity(intent_search);
			break;
		case R.id.rl_back:
			finish();
			break;
		case R.id.tvTips:
			// Tapping the tip text retries with the current pageIndex, so a failed load-more is
			// requested again with the same page number.
			requestData();
			break;
		default:
			break;
		}

	}

	// 刷新时回掉
	private AutoListView.OnRefreshListener refreshListener = new AutoListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			pageIndex = 1;
			requestData();
		}
	};

	// 加载时回掉
	private AutoListView.OnLoadListener loadListener = new AutoListView.OnLoadListener() {
		@Override
		public void onLoad() {
			pageIndex++;
			requestData();
		}
	};

	// item点击事件回调
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// An empty token counts as logged out. The discount-screen intent is still built and
			// stored in AppContext.intent, and LoginActivity is started in its place.
			if (TextUtils.isEmpty(AppContext.instance.userInfo.token)) {
				Intent intent_login = new Intent(DiscountShopListActivity.this, LoginActivity.class);
				// List positions are one higher than data indexes here: position 1 reads
				// homeOftenComingDatas index 0.
				Store store = homeOftenComingDatas.get(position - 1);
				Intent intent = new Intent(DiscountShopListActivity.this, PreferentialActivity.class);
				intent.putExtra("shopName", store.name);
				intent.putExtra("shopId", store.shopId);
				intent.putExtra("quickOrFillPrice", 0);
				AppContext.intent = intent;
				startActivity(intent_login);

			} else {
				Store store = homeOftenComingDatas.get(position - 1);
				Intent intent = new Intent(DiscountShopListActivity.this, PreferentialActivity.class);
				intent.putExtra("shopName", store.name);
				intent.putExtra("shopId", store.shopId);
				intent.putExtra("quickOrFillPrice", 0);
				startActivity(intent);
			}

		}
	};
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// what 0 is sent for an empty successful response; it only ends both loading states
			// and leaves the list as it is.
			if (msg.what == 0) {
				lv_shop.onLoadComplete();
				lv_shop.onRefreshComplete();
			} else {
				// pageIndex 1 means the response replaces the list, as on the first load or a
				// refresh; any higher page is appended below the current items.
				if (pageIndex == 1) {
					homeOftenComingDatas.clear();
					homeOftenComingDatas.addAll((List<Store>) msg.obj);
					lv_shop.onRefreshComplete();
				} else {
					homeOftenComingDatas.addAll((List<Store>) msg.obj);
					lv_shop.onLoadComplete();
				}
			}
			// 设置返回的数据条数
			List<Store> tempList = ((List<Store>) msg.obj);
			// what 0 messages carry no obj, so count becomes 0 there; setResultSize receives the
			// size of the latest page only, not of the whole list.
			int count = tempList != null ? tempList.size() : 0;
			lv_shop.setResultSize(count);
			adapter.notifyDataSetChanged();
		};
	};
	private RequestCallBack<String> nearbyShopCallBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			CommonUtils.hideView(mProgressBar);
			CommonUtils.showView(tvTips);
			// Both the refresh and the load state are ended because the same callback serves both
			// kinds of request.
			tvTips.setText("网络不佳,点击重试哦..");
			Toast.makeText(DiscountShopListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			lv_shop.onRefreshComplete();
			lv_shop.onLoadComplete();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			CommonUtils.hideView(mProgressBar);
			// Only the code "SUCCESS" sends a message to the handler. Any other code leaves the
			// list untouched; it ends the loading states and shows a toast.
			StoreGson homeOftenComing = new Gson().fromJson(responseInfo.result, StoreGson.class);
			String code = homeOftenComing.code;
			if ("SUCCESS".equals(code)) {
				if (homeOftenComing.data != null && homeOftenComing.data.size() > 0) {
					homeOftenComingDatasTemp = homeOftenComing.data;
					// The page is handed over by message and applied in handleMessage. handler was
					// created without a Looper argument while the activity was being constructed,
					// so it runs on the main thread.
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = homeOftenComingDatasTemp;
					handler.sendMessage(msg);
					CommonUtils.hideView(mProgressBar);
				} else {
					// An empty page shows the tip text so the user can tap it to request again.
					handler.sendEmptyMessage(0);
					CommonUtils.showView(tvTips);
				}
			} else {
				lv_shop.onRefreshComplete();
				lv_shop.onLoadComplete();
				Toast.makeText(DiscountShopListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
