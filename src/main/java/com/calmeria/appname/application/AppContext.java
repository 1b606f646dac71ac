/*
 * Runs at process start: it publishes itself as the static instance, initializes the database,
 * image loader and push SDK, restores the saved user, loads the city list, and then starts
 * location and IM. Login state lives in three places that setUser keeps in step: the user_info
 * preferences, the userInfo field and LoginActivity.isLogin, where a non-empty token means logged
 * in. Other code reaches all of this through the static instance, which is set only once onCreate
 * runs.
 */
package com.calmeria.appname.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.calmeria.aizizhu.chat.InitHelper;
import com.calmeria.appname.domain.City;
import com.calmeria.appname.domain.UserInfo;
import com.calmeria.appname.listener.BaiduLocationListener;
import com.calmeria.appname.ui.LoginActivity;
import com.calmeria.appname.utils.ImageLoaderUtil;
import com.calmeria.appname.utils.LocalCityParser;
import com.calmeria.appname.utils.SharePreferenceUtil;
import com.calmeria.appname.utils.LocationUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.litepal.LitePalApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局Application：保存登录用户、定位城市和各个库的初始化
 */
public class AppContext extends Application {

	/** 用户信息保存的SharedPreferences文件名 */
	private static final String USER_PREFERENCES = "user_info";
	/** assets中的城市列表(按首字母分组) */
	private static final String CITY_ASSET = "city.json";

	public static AppContext instance;

	/** 未登录时要打开的界面，登录成功后由登录页打开 */
	public static Intent intent;

	/** 微信支付时保存的订单信息，WXPayEntryActivity收到结果时读取 */
	public static String orderId;
	public static String shopId;
	public static String shopName;
	public static boolean isQuickPay;
	public static boolean isFillPrice;

	/** 当前登录的用户，未登录时token为空 */
	public UserInfo userInfo;
	/** 是否是快速登录 */
	public boolean isQuickLogin;

	/** 定位得到的城市 */
	public City cityLoc;
	/** 当前选中的城市 */
	public City currentCity;
	/** 所有城市 */
	public List<City> cities;

	public DisplayImageOptions options;
	public DisplayImageOptions optionsImgHead;

	public LocationClient mBaiduLocationClient;
	public BaiduLocationListener mBaiduLocationListener;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first, so instance is already set before any of the library and helper calls
		// below run.
		instance = this;
		// 数据库
		LitePalApplication.initialize(this);
		// 图片加载
		ImageLoaderUtil.initImageLoader();
		// 极光推送
		JPushInterface.init(this);
		// 用户信息
		userInfo = getUserInfo();
		// Login state is derived from the stored token alone; the other stored fields play no
		// part.
		LoginActivity.isLogin = !TextUtils.isEmpty(userInfo.token);
		// The push alias is the user id; it is skipped when the user is logged out or the id is
		// empty.
		if (LoginActivity.isLogin && !TextUtils.isEmpty(userInfo.userId)) {
			JPushInterface.setAliasAndTags(this, userInfo.userId, null, null);
		}
		// 城市列表，定位监听创建时读取
		cities = loadCities();
		// 百度定位
		LocationUtil.initBaiduLocation();
		// 即时通讯
		InitHelper.initYWSDK(this);
	}

	public static Context getContext() {
		return instance;
	}

	/**
	 * 保存用户信息，token为空即为退出登录
	 */
	public void setUser(UserInfo user) {
		// A null user is replaced by an empty one, whose null token turns the call into a logout.
		if (user == null) {
			user = new UserInfo();
		}
		SharedPreferences.Editor editor = getSharedPreferences(USER_PREFERENCES, MODE_PRIVATE).edit();
		// All sixteen fields go out in one synchronous commit; a null value removes that key, so
		// getUserInfo reads it back as null.
		editor.putString("token", user.token);
		editor.putString("userId", user.userId);
		editor.putString("account", user.account);
		editor.putString("mobileNumber", user.mobileNumber);
		editor.putString("email", user.email);
		editor.putString("headPortrait", user.headPortrait);
		editor.putString("nickname", user.nickname);
		editor.putString("realName", user.realName);
		editor.putString("gender", user.gender);
		editor.putString("registerSource", user.registerSource);
		editor.putString("password", user.password);
		editor.putString("birthday", user.birthday);
		editor.putString("imUserid", user.imUserid);
		editor.putString("imPassWord", user.imPassWord);
		editor.putString("couponCount", user.couponCount);
		editor.putString("amountShow", user.amountShow);
		editor.commit();
		// ContactsFragment logs in to IM again from these keys of the "config" preferences
		SharePreferenceUtil.getInstance().setStringValue("imUserId", user.imUserid);
		SharePreferenceUtil.getInstance().setStringValue("imPassWord", user.imPassWord);
		// The in-memory user is updated after the file, and the login flag last, so both match
		// what was just written.
		userInfo = user;
		LoginActivity.isLogin = !TextUtils.isEmpty(user.token);
		// A logout also clears the quick-login flag; a login leaves that flag for the caller to
		// set.
		if (!LoginActivity.isLogin) {
			isQuickLogin = false;
		}
	}

	/**
	 * 读取保存的用户信息，从未登录时返回各项为空的用户
	 */
	public UserInfo getUserInfo() {
		// Builds a new UserInfo from the file on each call instead of returning the userInfo
		// field.
		SharedPreferences sp = getSharedPreferences(USER_PREFERENCES, MODE_PRIVATE);
		UserInfo user = new UserInfo();
		// The null defaults mean a never-written key comes back as null, which the token check
		// reads as logged out.
		user.token = sp.getString("token", null);
		user.userId = sp.getString("userId", null);
		user.account = sp.getString("account", null);
		user.mobileNumber = sp.getString("mobileNumber", null);
		user.email = sp.getString("email", null);
		user.headPortrait = sp.getString("headPortrait", null);
		user.nickname = sp.getString("nickname", null);
		user.realName = sp.getString("realName", null);
		user.gender = sp.getString("gender", null);
		user.registerSource = sp.getString("registerSource", null);
		user.password = sp.getString("password", null);
		user.birthday = sp.getString("birthday", null);
		user.imUserid = sp.getString("imUserid", null);
		user.imPassWord = sp.getString("imPassWord", null);
		user.couponCount = sp.getString("couponCount", null);
		user.amountShow = sp.getString("amountShow", null);
		return user;
	}

	/**
	 * 从assets读取城市列表，没有时为空列表
	 */
	private List<City> loadCities() {
		InputStream is = null;
		try {
			is = getAssets().open(CITY_ASSET);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies the asset into memory in 4096-byte chunks and then decodes it as UTF-8 all at
			// once, so a multi-byte character split across two chunks still decodes correctly.
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new LocalCityParser().getCities(out.toString("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
			// A missing or unreadable asset gives an empty list instead of null.
			return new ArrayList<City>();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
