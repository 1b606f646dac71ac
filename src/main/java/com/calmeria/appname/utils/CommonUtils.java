/*
 * Helpers used across the app: login check, MD5 hashing, rounding doubles through BigDecimal,
 * showing and hiding views, the soft keyboard, network and foreground checks, a WeChat
 * availability check, and a fade-in animation. The rounding helpers all read a double through
 * Double.toString and round it HALF_UP. NaN and infinities are returned untouched, because
 * BigDecimal cannot parse them.
 */
package com.calmeria.appname.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;

import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 通用工具类
 */
public class CommonUtils {

	/** 微信开放平台的AppId，与支付页面使用的相同 */
	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * 是否已登录：当前用户存在并且持有token。
	 * 退出登录时用户被换成token为空串的UserInfo，因此只看token。
	 */
	public static boolean isLogin() {
		// AppContext.instance is null before the application object sets it, and that counts as
		// logged out.
		if (AppContext.instance == null) {
			return false;
		}
		UserInfo user = AppContext.instance.getUserInfo();
		return user != null && !TextUtils.isEmpty(user.token);
	}

	/**
	 * 32位小写MD5，空值按空串处理
	 */
	public static String md5(String str) {
		if (str == null) {
			str = "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff turns the signed byte into 0 to 255. Values below 16 get a
				// leading '0', so every byte gives two hex digits, for example 10 becomes "0a",
				// and the result is always 32 characters.
				int v = b & 0xff;
				if (v < 16) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(v));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are wrapped because every Java platform must provide MD5 and
			// UTF-8, so they should never happen.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 四舍五入保留两位小数，返回double，如 12.345 -> 12.35
	 */
	public static double convertDoubleTwoDecimal(double d) {
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			return d;
		}
		// Going through Double.toString matters: 2.675 prints as "2.675" and rounds to 2.68. new
		// BigDecimal(2.675) would see the value just below it and give 2.67.
		return new BigDecimal(Double.toString(d)).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * 四舍五入保留两位小数，返回显示用文本，如 12.3 -> "12.30"
	 */
	public static String convertTwoDecimal(double d) {
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			return String.valueOf(d);
		}
		// The result keeps its trailing zeros, so 5 becomes "5.00", which suits showing prices.
		return new BigDecimal(Double.toString(d)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 四舍五入保留一位小数，同时去掉浮点运算的误差，如 19.96 -> 20.0，12.34 -> 12.3
	 */
	public static double convertDouble(double d) {
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			return d;
		}
		// Example: 19.96 rounds at one decimal to 20.0, and 12.35 rounds HALF_UP to 12.4.
		return new BigDecimal(Double.toString(d)).setScale(1, RoundingMode.HALF_UP).doubleValue();
	}

	public static void showView(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public static void hideView(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 关闭软键盘
	 */
	public static void closeSoftKeyboard(Activity activity) {
		// Nothing happens when no view has focus, because the keyboard is hidden through the
		// focused view's window token.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (imm != null && focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 是否联网
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network, such as airplane mode, counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 应用是否在前台运行
	 */
	public static boolean isRunningInFront(Context context) {
		// An activity that is finishing counts as not in front, even if its process is still in
		// the foreground.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return false;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Only the process whose name equals the package name is checked, and its importance
			// alone decides the result.
			if (packageName.equals(process.processName)) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/**
	 * 是否安装了微信并且版本支持支付
	 */
	public static boolean isWXAppInstalledAndSupported(Context context) {
		// A new API object is built on each call, so this check does not depend on any earlier
		// WeChat setup.
		IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
		return api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}

	/**
	 * 渐显动画
	 */
	public static void setShowAnimation(View view, int duration) {
		// A negative duration does nothing. Zero makes the view appear fully at once.
		if (view == null || duration < 0) {
			return;
		}
		AlphaAnimation showAnimation = new AlphaAnimation(0.0f, 1.0f);
		showAnimation.setDuration(duration);
		// Fill-after keeps the view at full opacity after the animation ends. Visibility is set
		// first so the fade can be seen.
		showAnimation.setFillAfter(true);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(showAnimation);
	}
}
