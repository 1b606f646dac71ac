/*
 * Shows a shop's name and address from Intent extras and can open a route to it. initData parses
 * the two coordinate strings and records in hasStoreLocation whether both parsed. searchRoute
 * needs that flag and AppContext.instance.cityLoc before passing the coordinates and name to
 * RouteActivity. Otherwise it shows a toast and, when there is no location yet, asks the location
 * client to start or refresh.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.utils.LocationUtil;
import com.calmeria.appname.utils.ToastUtil;

/**
 * 店铺位置：显示店名和地址，可查看到店路线
 */
public class MapActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rl_back;
	private TextView tv_store_name;
	private TextView tv_store_address;
	private ImageView iv_search_route;

	private String storeName;
	private String storeAddress;
	private double storeLatitude;
	private double storeLongitude;
	/** 店铺坐标是否有效 */
	private boolean hasStoreLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		tv_store_address = (TextView) findViewById(R.id.tv_store_address);
		iv_search_route = (ImageView) findViewById(R.id.iv_search_route);
	}

	private void initData() {
		Intent intent = getIntent();
		storeName = intent.getStringExtra("storeName");
		storeAddress = intent.getStringExtra("storeAddress");
		String latitude = intent.getStringExtra("baiduLatitude");
		String longitude = intent.getStringExtra("baiduLongitude");
		// A missing extra makes trim throw NullPointerException, and bad text throws
		// NumberFormatException; both leave the flag false. If latitude parses but longitude
		// fails, storeLatitude keeps its value, but the flag still blocks its use.
		try {
			storeLatitude = Double.parseDouble(latitude.trim());
			storeLongitude = Double.parseDouble(longitude.trim());
			hasStoreLocation = true;
		} catch (NullPointerException e) {
			hasStoreLocation = false;
		} catch (NumberFormatException e) {
			hasStoreLocation = false;
		}
		tv_store_name.setText(TextUtils.isEmpty(storeName) ? "" : storeName);
		tv_store_address.setText(TextUtils.isEmpty(storeAddress) ? "暂无地址" : storeAddress);
	}

	private void setListener() {
		rl_back.setOnClickListener(this);
		iv_search_route.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.iv_search_route:
			searchRoute();
			break;
		default:
			break;
		}
	}

	/** 从当前位置到店铺的路线 */
	private void searchRoute() {
		if (!hasStoreLocation) {
			ToastUtil.show("暂无店铺位置");
			return;
		}
		// With no location yet, the route is not opened; the user has to tap again once a fix
		// arrives.
		if (AppContext.instance.cityLoc == null) {
			ToastUtil.show("正在定位，请稍后再试");
			// A location is requested only when the client exists: a running client is asked for a
			// new fix, and a stopped one is started.
			if (AppContext.instance.mBaiduLocationClient != null) {
				if (LocationUtil.isStarted(AppContext.instance)) {
					LocationUtil.requestLocation(AppContext.instance);
				} else {
					LocationUtil.startLocation();
				}
			}
			return;
		}
		Intent intent = new Intent(MapActivity.this, RouteActivity.class);
		// The coordinates are passed as parsed doubles, not as the original strings.
		intent.putExtra("storeLatitude", storeLatitude);
		intent.putExtra("storeLongitude", storeLongitude);
		intent.putExtra("storeName", storeName);
		startActivity(intent);
	}
}
