/*
 * Shows download progress for work done by DownloadService and lets the user leave or cancel it.
 * init reads the starting progress, total length and downloaded count from the launch intent.
 * Later updates arrive through UpdateBroadcast, registered in onCreate for one action and
 * unregistered in onDestroy. Both paths treat a default of -1 as "missing" and format byte counts
 * as megabytes. The back button, the back key, cancel and a broadcast with state true each start
 * MainActivity with fromdownload set and then finish this screen.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.service.DownloadService;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DownloadActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rl_back;
	private TextView tv_content;
	private ProgressBar progressbar;
	private TextView tv_percent;
	private TextView tv_length;
	private UpdateBroadcast updateBroadcast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		initView();
		init();
		// The receiver stays registered from onCreate to onDestroy, so progress keeps updating
		// while the screen is paused. The unregisterReceiver call in onDestroy depends on this
		// registration having happened.
		initBroadcast();
	}

	private void initBroadcast() {
		IntentFilter filter = new IntentFilter("com.anjoyo.yuexh.update");
		updateBroadcast = new UpdateBroadcast();
		registerReceiver(updateBroadcast, filter);
	}

	/*
	 * 初始化
	 */
	private void init() {
		Intent intent = getIntent();
		if (intent != null) {
			String content = intent.getStringExtra("content");
			if (!TextUtils.isEmpty(content)) {
				tv_content.setText(content);
			}
			// -1 is the default when the extra is absent, so a missing value leaves the progress
			// bar and the percent text unchanged.
			int progress = intent.getIntExtra("progress", -1);
			if (progress != -1) {
				progressbar.setProgress(progress);
				tv_percent.setText(String.valueOf(progress) + "%");
			}
			int length = intent.getIntExtra("length", -1);
			int count = intent.getIntExtra("count", -1);
			if ((length != -1) && (count != -1)) {
				// Bytes become megabytes by dividing by 1024 twice; for example, length 5242880
				// gives 5.0 and count 1572864 gives 1.5.
				double Mlength = length / 1024d / 1024d;
				double Mcount = count / 1024d / 1024d;
				// 设置保留几位小数
				DecimalFormat df = new DecimalFormat("#.00");
				// 设置数的格式
				NumberFormat nf = NumberFormat.getNumberInstance();
				// 保留两位小数点
				nf.setMaximumFractionDigits(2);

				// The two numbers use different formats. nf drops trailing zeros, so count 1.5
				// shows as 1.5, while df "#.00" always prints two decimals, so length 5.0 shows as
				// 5.00. With a dot separator the text reads "1.5MB/5.00MB".
				tv_length.setText(String.valueOf(nf.format(Mcount))
						+ "MB/" + df.format(Mlength) + "MB");
			}
		}
	}

	/*
	 * 初始化界面
	 */
	private void initView() {
		// 初始化界面
		Button btn_stop = (Button) findViewById(R.id.btn_stop);
		Button btn_back = (Button) findViewById(R.id.btn_back);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_content = (TextView) findViewById(R.id.tv_content);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		tv_percent = (TextView) findViewById(R.id.tv_percent);
		tv_length = (TextView) findViewById(R.id.tv_length);
		// 监听点击事件
		rl_back.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_stop.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only replaces what getIntent returns; init runs only in onCreate, so this call does not
		// refresh the displayed values.
		setIntent(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
		// Both back controls fall through to the same return to MainActivity, flagged with
		// fromdownload.
		case R.id.btn_back:
			Intent intent = new Intent(DownloadActivity.this,
					MainActivity.class);// 回到主界面
			intent.putExtra("fromdownload", true);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_stop:
			// 停止服务
			Intent intent_stop = new Intent(this, DownloadService.class);
			// Cancellation is requested by delivering start=false to DownloadService through
			// startService rather than by stopping the service directly.
			intent_stop.putExtra("start", false);
			startService(intent_stop);

			Toast.makeText(getApplicationContext(), "已取消下载", Toast.LENGTH_LONG).show();

			Intent intent_main = new Intent(this, MainActivity.class);// 回到主界面
			intent_main.putExtra("fromdownload", true);
			startActivity(intent_main);
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the back key on press and returns true, so the default back handling does not
		// run and MainActivity is started instead.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {// 监听返回键
			Intent intent = new Intent(DownloadActivity.this,
					MainActivity.class);// 回到主界面
			intent.putExtra("fromdownload", true);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 解除注册，别忘记！！！！
		unregisterReceiver(updateBroadcast);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/*
	 * 接受进度条百分比的广播
	 */
	private class UpdateBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast may carry only some of the extras; each missing one falls back to -1 or
			// false, and the matching view is left as it was.
			int progress = intent.getIntExtra("progress", -1);
			if (progress != -1) {
				progressbar.setProgress(progress);
				tv_percent.setText(String.valueOf(progress) + "%");
			}
			int length = intent.getIntExtra("length", -1);
			int count = intent.getIntExtra("count", -1);
			if ((length != -1) && (count != -1)) {
				double Mlength = length / 1024d / 1024d;
				double Mcount = count / 1024d / 1024d;
				// 设置保留几位小数
				DecimalFormat df = new DecimalFormat("#.00");
				// 设置数的格式
				NumberFormat nf = NumberFormat.getNumberInstance();
				// 保留两位小数点
				nf.setMaximumFractionDigits(2);

				tv_length.setText(String.valueOf(nf.format(Mcount))
						+ "MB/" + df.format(Mlength) + "MB");
			}
			// state true ends the screen: MainActivity is started, this activity finishes, and
			// overridePendingTransition sets the navisdk animations for that switch.
			boolean state = intent.getBooleanExtra("state", false);
			if (state) {
				Intent intent_main = new Intent(DownloadActivity.this,
						MainActivity.class);// 回到主界面
				intent_main.putExtra("fromdownload", true);
				DownloadActivity.this.startActivity(intent_main);
				DownloadActivity.this.finish();
				overridePendingTransition(com.baidu.navisdk.R.anim.nsdk_anim_cycle_interpolator,
						com.baidu.navisdk.R.anim.nsdk_anim_fade_in);
			}
		}
	}
}
