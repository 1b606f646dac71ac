/*
 * Lists the shops the signed-in user has patronized, requested once from the server with the
 * user's token and current coordinates. The location is read from the app context in initView, so
 * onCreate must call initView before requestData. On a SUCCESS code with a non-empty list, the
 * received stores replace the field and a new adapter is set on the list. Other responses change
 * nothing, and a failed request shows its message as a toast. Tapping a row opens the store detail
 * screen for that store's id.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.MyOftenComingMoreAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.City;
import com.calmeria.appname.domain.Store;
import com.calmeria.appname.domain.StoreGson;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOftenVisitStoreActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private RelativeLayout rl_back;
	private City cityLoc;
	private ListView lv_my_often_visit_store;
	private MyOftenComingMoreAdapter adapter;
	private List<Store> stores = new ArrayList<Store>();
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_often_visit_store);
		initView();
		registerListener();
		requestData();

	}

	private void requestData() {
		Map<String, String> map_often_coming = new HashMap<String, String>();
		// The coordinates come from the location captured in initView and are sent as their string
		// forms.
		map_often_coming.put("t", AppContext.instance.userInfo.token);
		map_often_coming.put("currentLatitude", String.valueOf(cityLoc.latitude));
		map_often_coming.put("currentLongitude", String.valueOf(cityLoc.longtitude));
		NetUtils.getInstance().httpPost("https://app.example/app-api//api/shop/my-patronize-shop", map_often_coming, new RequestCallBack<String>(){

			@Override public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				StoreGson homeOftenComing = new Gson().fromJson(result, StoreGson.class);
				String code = homeOftenComing.code;
				if ("SUCCESS".equals(code)) {
					if (homeOftenComing.data != null) 
					{
						// An empty list leaves the screen as it was, with no adapter set if none
						// had been set before.
						if (homeOftenComing.data != null && homeOftenComing.data.size() >0)
						{
							// onItemClick reads from this field, so it must hold the same list the
							// adapter shows.
							stores = homeOftenComing.data;
							adapter = new MyOftenComingMoreAdapter(MyOftenVisitStoreActivity.this, stores);
							lv_my_often_visit_store.setAdapter(adapter);
						}
					}
				}
			}

			@Override public void onFailure(HttpException error, String msg) {
				ToastUtil.show(msg);
			}
		});
	}

	private void registerListener() {
		rl_back.setOnClickListener(this);
		lv_my_often_visit_store.setOnItemClickListener(this);
	}

	private void initView() {
		cityLoc = AppContext.instance.cityLoc;
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		lv_my_often_visit_store = (ListView) findViewById(R.id.lv_my_often_visit_store);
	}


	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		}
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(MyOftenVisitStoreActivity.this, StoreDetailActivity.class);
		// A plain ListView is used here, so the row position indexes stores directly, with no
		// offset.
		intent.putExtra("shopId", stores.get(position).shopId);
		startActivity(intent);
	}

}
