/*
 * Receives location fixes from the Baidu location SDK and records each usable one as the app-wide
 * current city in AppContext.instance.cityLoc. onReceiveLocation drives the flow: when the fix has
 * a city name, checkCity builds the City and sets the isSuccess flag. sendBroadCast then sends the
 * "ouryue.location" action with that flag so other components learn whether a city was resolved.
 */
package com.calmeria.appname.listener;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.City;

import java.util.List;

/**
 * 百度定位监听类
 */
public class BaiduLocationListener implements BDLocationListener {

	private boolean isSuccess = false;// 当前定位是否成功
	
	private Context mContext;
	private List<City> cities;
	
	public BaiduLocationListener(Context mContext){
		this.mContext=mContext;
		cities=AppContext.instance.cities;
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		String cityNameLoc = location.getCity();
		
		// With an empty city name, nothing is stored and isSuccess is false.
		isSuccess = false;
		if (!TextUtils.isEmpty(cityNameLoc)){
			checkCity(cityNameLoc,location);			
		}
		// The broadcast goes out for every fix, so receivers also hear about failures through
		// isSuccess=false.
		sendBroadCast(isSuccess);
	}

	// 根据定位结果保存当前城市信息
	private void checkCity(String cityNameLoc,BDLocation location){
		isSuccess=false;	
		City cityLoc = new City();
		// The 市 suffix is removed from the city name, so a name ending in 市 is stored without it.
		cityLoc.cityName = location.getCity().replace("市",  "");
		cityLoc.latitude = location.getLatitude();
		cityLoc.longtitude = location.getLongitude();
		cityLoc.address = location.getAddrStr();
		AppContext.instance.cityLoc=cityLoc;
		isSuccess=true;
	}
	
	/**
	 * 发送定位结果广播
	 * 
	 * @param isSuccess
	 *            定位是否成功
	 */
	private void sendBroadCast(boolean isSuccess) {
		Intent intent = new Intent("ouryue.location");
		intent.putExtra("isSuccess", isSuccess);
		mContext.sendBroadcast(intent);
	}
}
