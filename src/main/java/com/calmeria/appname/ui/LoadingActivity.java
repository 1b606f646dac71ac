/*
 * Splash screen that reads the first-run flag from the "config" preferences and starts location
 * lookup. After 2000 ms it opens the guide or the main screen and finishes itself. JPush is told
 * when it resumes and pauses.
 */
package com.calmeria.appname.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.utils.LocationUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class LoadingActivity extends BaseActivity {
	@ViewInject(R.id.iv_bg_loading)
	private ImageView iv_bg_loading;
	private SharedPreferences sp;
	private boolean needGuide;
	private String recentCityName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		initData();
		loadingMain();
		LocationUtil.startLocation();
	}

	private void initData() {
		sp = getSharedPreferences("config", MODE_PRIVATE);
		// needGuide defaults to true when the key is missing, so a fresh install goes to
		// GuideActivity.
		needGuide = sp.getBoolean("needGuide", true);
		recentCityName = sp.getString("recentCityName", "");
	}

	private void loadingMain() {
		// The Handler is created on the main thread, so the runnable runs there after two seconds.
		new Handler().postDelayed(loadingRunnable, 2000);
	}

	private Runnable loadingRunnable = new Runnable() {
		public void run() {
			// isExit is an inherited flag. When it is set, no next screen is opened.
			if (!isExit) {
				Intent intent;
				if (needGuide) {
					intent = new Intent(LoadingActivity.this, GuideActivity.class);
				} else {
					intent = new Intent(LoadingActivity.this, MainActivity.class);
				}
				startActivity(intent);
				// Finishing drops the splash from the back stack, so back never returns to it.
				finish();
			}
		};
	};

	@Override
	protected void onResume() {
		JPushInterface.onResume(AppContext.instance);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(AppContext.instance);
		super.onPause();
	}
}
