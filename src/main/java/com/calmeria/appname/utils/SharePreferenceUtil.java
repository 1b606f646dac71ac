/*
 * Lazily created singleton that wraps the private "config" SharedPreferences and is built from
 * AppContext.instance on first use; reads return fixed defaults, and writes are committed one key
 * at a time.
 */
package com.calmeria.appname.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calmeria.appname.application.AppContext;

/**
 * 应用的本地配置（SharedPreferences "config"）
 */
public class SharePreferenceUtil {

	private static final String FILE_NAME = "config";
	private static SharePreferenceUtil instance;
	private SharedPreferences sp;

	private SharePreferenceUtil(Context context) {
		sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SharePreferenceUtil getInstance() {
		if (instance == null) {
			// AppContext.instance must be set before the first call, or the constructor fails on a
			// null context.
			instance = new SharePreferenceUtil(AppContext.instance);
		}
		return instance;
	}

	public String getStringValue(String key) {
		// A missing key reads as an empty string, not null.
		return sp.getString(key, "");
	}

	public String getStringValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean getBooleanValue(String key) {
		return sp.getBoolean(key, false);
	}

	public void setStringValue(String key, String value) {
		// commit writes synchronously and blocks the calling thread until the write finishes.
		sp.edit().putString(key, value).commit();
	}

	public void setBooleanValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
