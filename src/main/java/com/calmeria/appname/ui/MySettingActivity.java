/*
 * Settings screen that shows the app's version name and the size of its external cache, with rows
 * to go back, check for an update and wipe that cache. The version label is filled once in
 * onCreate. The cache size is recomputed on every onResume, so it reflects changes made while the
 * screen was away.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.UserInfo;
import com.calmeria.appname.utils.CacheUtil;
import com.calmeria.appname.utils.ToastUtil;
import com.calmeria.appname.utils.VersionManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

public class MySettingActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rl_back;
	@ViewInject(R.id.tv_version_number)
	private TextView tv_version_number;
	private RelativeLayout rl_check_update;
	private RelativeLayout rl_wipe_cache;
	private TextView tv_cache_size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting);
		// Fills the @ViewInject field tv_version_number, so it must run before initData writes to
		// that view.
		ViewUtils.inject(this);
		initView();
		registerListener();
		initData();
	}

	private void initData() {
		// 获取当前版本号 开始
		String mCurrentVersionCode = "1.0.0";
		try {
			mCurrentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 获取当前版本号 结束
		tv_version_number.setText("V" + mCurrentVersionCode);

	}

	private void registerListener() {
		rl_back.setOnClickListener(this);
		rl_check_update.setOnClickListener(this);
		rl_wipe_cache.setOnClickListener(this);
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);

		rl_check_update = (RelativeLayout) findViewById(R.id.rl_check_update);
		rl_wipe_cache = (RelativeLayout) findViewById(R.id.rl_wipe_cache);
		tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.rl_check_update:
			VersionManager vManager = new VersionManager(this);
			vManager.checkUpdate(false);
			break;
		case R.id.rl_wipe_cache:
			// The displayed text acts as the guard: once it reads 0KB, further taps do nothing
			// until onResume shows a new size.
			if (!tv_cache_size.getText().toString().equals("0KB")) {
				CacheUtil.cleanExternalCache(MySettingActivity.this);
				// The folder is measured again after cleaning. The toast appears only if it is now
				// empty, but the label is set to 0KB either way.
				long count = countCacheSize();
				CacheUtil.getFormatSize(Double.parseDouble(String.valueOf(count)));
				if (0 == count) {
					ToastUtil.show("缓存已清空");
				}
				tv_cache_size.setText("0KB");
			}
			break;
		}
	}

	/** 计算缓存的大小 */
	private long countCacheSize() {
		// Only the external cache directory is measured. If measuring throws, the error is logged
		// and 0 is returned.
		File externalCacheFile = getExternalCacheDir();
		long size = 0;
		try {
			size += CacheUtil.getFolderSize(externalCacheFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	private void clearNativeCache() {
		// Replaces the stored user with one whose account is a single space and whose other fields
		// are empty, then closes the screen.
		UserInfo userInfo = new UserInfo();
		userInfo.account = " ";
		userInfo.nickname = "";
		userInfo.password = "";
		userInfo.token = "";
		AppContext.instance.setUser(userInfo);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String cacheSizeString = CacheUtil.getFormatSize(Double.parseDouble(String.valueOf(countCacheSize())));
		tv_cache_size.setText(cacheSizeString);
	}

}
