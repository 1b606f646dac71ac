/*
 * Sets up the offers pager screen: onCreate finds the ViewPager, attaches activityViewPagerAdapter
 * to it, then posts the located city's name and coordinates to the shop list endpoint. A failed
 * request is only written to the log.
 */
package com.calmeria.appname.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.ActivityViewPagerAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.City;
import com.calmeria.appname.utils.Logger;
import com.calmeria.appname.utils.NetUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;

/**
 * 优惠活动小Activity
 * 
 * @该类描述 优惠活动的切换
 *
 */
public class PreferentialActivityActivity extends FragmentActivity {
	private ViewPager mViewPager;
	private ActivityViewPagerAdapter activityViewPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferential_activity);
		// initView must run before initData, because initData calls setAdapter on the mViewPager
		// that initView looks up.
		initView();
		initData();
		requestData();
	}

	/**
	 * No pageIndex is sent here; when AppContext has no cityLoc the parameter map stays null and
	 * is passed as null.
	 */
	private void requestData() {

		City city = AppContext.instance.cityLoc;
		HashMap<String, String> parameter = null;
		if (city != null) {
			parameter = new HashMap<String, String>();
			// Falls back to 深圳 when the located city has no name.
			parameter.put("city", TextUtils.isEmpty(city.cityName) ? "深圳"
					: city.cityName);
			parameter.put("currentLatitude", city.latitude + "");
			parameter.put("currentLongitude", city.longtitude + "");
		}
		NetUtils.getInstance().httpPost("http://app.example/app-api//api/shop/list", parameter,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
					}

					@Override
					public void onFailure(HttpException error,
							String message) {
						Logger.i("店列表数据请求失败" + message);
					}
				});

	}

	private void initData() {

		mViewPager.setAdapter(activityViewPagerAdapter);
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
	}
}
