/*
 * Hides the title bar and records in isExit whether the user left with Back, so subclasses can
 * check the flag before acting later.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

/**
 * 界面基类：无标题栏；按返回键离开时记下isExit，延时任务据此不再打开新界面
 */
public class BaseActivity extends Activity {

	/** 用户已按返回键离开本界面 */
	protected boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is added, so subclasses have to call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		isExit = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key path and onBackPressed both set the flag, so either route marks the exit.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			isExit = true;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		isExit = true;
		super.onBackPressed();
	}
}
