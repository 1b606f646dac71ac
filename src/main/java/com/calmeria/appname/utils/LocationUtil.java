/*
 * Wraps the location client held on AppContext. initBaiduLocation creates the client and registers
 * a BaiduLocationListener on it; startLocation then configures and starts periodic fixes, and
 * stopLocation, requestLocation and isStarted act on that same client, so initBaiduLocation must
 * run first.
 */
package com.calmeria.appname.utils;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.listener.BaiduLocationListener;

/**
 * 百度地图定位工具类
 *
 */
public class LocationUtil {
	private static LocationClientOption.LocationMode DEFAULT_LOCATION_MODE = LocationClientOption.LocationMode.Hight_Accuracy;
	private static String DEFAULT_COOR_TYPE = "bd09ll";
	private static int DEFAULT_SCAN_SPAN = 300000; // 5分钟跟新一次经纬度
	private static boolean DEFAULT_ISNEED_ADDRESS = true;
	
	
	
	/**
	 * 设置百度地图工具和监听
	 */
	public static void initBaiduLocation() {
		AppContext application = AppContext.instance;
		
		// Initialises the map SDK with the application context before the client is created.
		SDKInitializer.initialize(application);
		application.mBaiduLocationClient = new LocationClient(application);
		application.mBaiduLocationListener = new BaiduLocationListener(
				application);
		// Fixes are delivered to this listener, which is bound to the client once, here.
		application.mBaiduLocationClient
				.registerLocationListener(application.mBaiduLocationListener);

	}

	/**
	 * Location开始定位
	 */
	public static void startLocation() {
		AppContext application = AppContext.instance;
		
		// 配置参数
		LocationClientOption.LocationMode tempMode = DEFAULT_LOCATION_MODE;
		String tempcoor = DEFAULT_COOR_TYPE;
		int span = DEFAULT_SCAN_SPAN;
		boolean isNeedAddress = DEFAULT_ISNEED_ADDRESS;

		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);// 打开gps
		option.setLocationMode(tempMode);
		option.setCoorType(tempcoor);
		// A 300000 ms span means a fresh fix every 5 minutes while started.
		option.setScanSpan(span);
		option.setIsNeedAddress(isNeedAddress);
		option.setTimeOut(10000);//10秒
		option.setNeedDeviceDirect(true);
		// Options are applied before start() so the first fix already uses them.
		application.mBaiduLocationClient.setLocOption(option);

		application.mBaiduLocationClient.start();
	}

	/**
	 * Location终止定位
	 */
	public static void stopLocation() {
		AppContext application = AppContext.instance;
		application.mBaiduLocationClient.stop();
	}

	/**
	 * Location发起一次定位请求
	 */
	public static void requestLocation(AppContext application) {
		// Asks for a single fix; the result arrives through the registered listener.
		application.mBaiduLocationClient.requestLocation();
	}

	/**
	 * Location是否处于开启状态
	 */
	public static boolean isStarted(AppContext application) {
		return application.mBaiduLocationClient.isStarted();
	}

}
