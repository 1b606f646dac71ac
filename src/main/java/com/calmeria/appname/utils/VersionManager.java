/*
 * Checks for a newer app version and drives the APK download dialog. checkUpdate reads the
 * installed versionCode and fetches the latest version; the callback shows an update prompt or,
 * for a foreground check, a "latest version" toast. Accepting the prompt opens a progress dialog
 * and starts DownloadService, whose broadcasts reach the receiver registered in the constructor
 * and update that dialog's views.
 */
package com.calmeria.appname.utils;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.VersionUpdate;
import com.calmeria.appname.service.DownloadService;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.math.BigDecimal;

public class VersionManager {
	private Context mContext;
	public UpdateBroadcast updateBroadcast;
	private AlertDialog dialog_download;
	/**
	 * Progress and total size in bytes from the last broadcast; -1 means not reported, or reset
	 * after completion.
	 */
	private int progress, total_size;
	private TextView tv_percent, tv_size;
	private ProgressBar progressBar;
	/**
	 * Stays 0 if the package lookup fails, so any server versionCode above 0 counts as newer.
	 */
	private int mCurrentVersionCode;
	private String updateContent;
	private String apkUrl;

	/* 下载包安装路径 */
	private static final String savePath = Environment
			.getExternalStorageDirectory().getPath() + "/ouryue/";
	/**
	 * savePath is computed once when the class loads, from the external storage directory.
	 */
	private static final String saveFileName = savePath + "yuexianghui.apk";

	/**
	 * True for a background check, which suppresses the "latest version" toast.
	 */
	private boolean isBackUpdate;

	private RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Log.e("", "" + arg1);
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			String result = arg0.result;
			Gson gson = new Gson();
			VersionUpdate versionUpdate;
			try {
				versionUpdate = gson.fromJson(result, VersionUpdate.class);
			} catch (JsonSyntaxException e) {
				Log.e("", "" + e.getMessage());
				return;
			}
			VersionUpdate.UpdateResult updateResult = versionUpdate == null ? null : versionUpdate.data;
			// Parse errors, a missing data object or any code other than "SUCCESS" end the check
			// silently.
			if (versionUpdate == null || updateResult == null||!"SUCCESS".equals(versionUpdate.code)) {
				return;
			}
			apkUrl = updateResult.downloadUrl;
			updateContent = updateResult.upgradeDescription;
			long versionCode = updateResult.versionCode;
			// The installed int code widens to long for the comparison, e.g. server 12 against
			// installed 11 shows the prompt.
			if (versionCode > mCurrentVersionCode) {
				showNoticeDialog();
			} else if(!isBackUpdate){
				ToastUtil.show("当前已是最新版本");
			}
		}
	};

	public VersionManager(Context context) {
		mContext = context;
		/*
		 * 创建一个IntentFilter对象，过滤的Action为com.anjoyo.yuexh.update，DownloadService发出该广播时UpdateBroadcast接收
		 */
		IntentFilter updateFilter = new IntentFilter(
				"com.anjoyo.yuexh.update");
		updateBroadcast = new UpdateBroadcast();
		// 将IntentFilter对象和自定义的BroadcastReceiver对象注册
		context.registerReceiver(updateBroadcast, updateFilter);
	}

	/**
	 * 接收广播，更新ui
	 * 
	 */
	private class UpdateBroadcast extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			progress = intent.getIntExtra("progress", -1);
			total_size = intent.getIntExtra("total", -1);
			boolean state = intent.getBooleanExtra("state", false);
			// Views are null until showDownloadDialog has run, so earlier broadcasts only update
			// the fields.
			if (progressBar != null && tv_percent != null && progress != -1) {
				progressBar.setProgress(progress);
				tv_percent.setText(progress + "%");
			}
			if (tv_size != null && total_size != -1) {
				// 计算文件大小(MB)
				double totalmb = ((double) total_size / 1024) / 1024;
				BigDecimal bd = new BigDecimal(totalmb);
				// Rounding mode 4 is ROUND_HALF_UP: 3500000 bytes is 3.33786 MB, shown as 3.34.
				bd = bd.setScale(2, 4);
				double f1 = bd.doubleValue();
				tv_size.setText("正在等待升级:" + f1 + "MB");
			}
			// A true "state" extra closes the dialog and resets both counters to -1.
			if (dialog_download != null && state) {
				if (dialog_download.isShowing()) {
					dialog_download.dismiss();
					progress = -1;
					total_size = -1;
				}
			}
		}
	}

	/**
	 * 检查当前版本是否是最新版本，如果不是，给于提示
	 */
	public void checkUpdate(boolean isBackUpdate) {
		this.isBackUpdate = isBackUpdate;
		try {
			mCurrentVersionCode = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		NetUtils.getInstance().httpGet("https://app.example/app-api//api/android-version/azz/latest", null, requestCallBack);
	}

	/**
	 * 当前版本有更新版本，提示用户进行更新下载
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("版本更新");
		builder.setMessage(updateContent);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showDownloadDialog();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The prompt appears only while the app is in front, yet the old APK is deleted either
		// way.
		if (CommonUtils.isRunningInFront(mContext)) {
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		deleteFile();
	}

	private void deleteFile() {
		// Removes any APK left at saveFileName, e.g. from an earlier download.
		File apkFile = new File(saveFileName);
		if (apkFile.exists() && apkFile.isFile()) {
			apkFile.delete();
		}
	}

	/**
	 * 下载的进度对话框
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = View
				.inflate(mContext, R.layout.dialog_notice, null);

		// These references let UpdateBroadcast update progress, percentage and size while the
		// dialog is shown.
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		tv_size = (TextView) view.findViewById(R.id.tv_size);
		tv_percent = (TextView) view.findViewById(R.id.tv_percent);
		builder.setTitle("版本更新");
		builder.setPositiveButton("后台下载", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Background download only hides the dialog; the service is not told to stop.
				dialog_download.dismiss();
			}
		});

		builder.setNegativeButton("取消下载", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancel starts the service with start=false instead of stopping it, leaving
				// DownloadService to handle cancellation.
				Intent intent = new Intent(mContext, DownloadService.class);
				intent.putExtra("start", false);
				mContext.startService(intent);
				ToastUtil.show("已取消下载");
				dialog_download.dismiss();

			}
		});
		builder.setView(view);
		dialog_download = builder.create();
		dialog_download.show();
		// The service receives the URL and description captured from the version response.
		downloadLatestVersionApk();
	}

	private void downloadLatestVersionApk() {
		Intent intent = new Intent(mContext, DownloadService.class);
		intent.putExtra("start", true);
		intent.putExtra("apkurl", apkUrl);
		intent.putExtra("content", updateContent);
		mContext.startService(intent);
	}
}
