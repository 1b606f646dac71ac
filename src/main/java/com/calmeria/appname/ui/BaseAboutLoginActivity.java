/*
 * Each instance registers a receiver for the exit action while it lives and finishes itself when
 * that broadcast arrives. As a result, one broadcast closes every open screen built on this base
 * at once.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * 登录、找回密码等界面的基类：登录成功后收到"net.loonggg.exit"广播，全部关闭
 */
public class BaseAboutLoginActivity extends Activity {

	private static final String ACTION_EXIT = "net.loonggg.exit";

	private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_EXIT);
		registerReceiver(exitReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(exitReceiver);
		super.onDestroy();
	}
}
