/*
 * Downloads an APK from the URL in the start intent on a background thread, shows progress in a
 * non-clearable notification and in "com.anjoyo.yuexh.update" broadcasts, and installs the file
 * when it is complete. onStartCommand passes the intent to init, which either starts a worker (if
 * none is alive) or sets interceptFlag to stop it. The worker only posts messages to mHandler,
 * which runs on the main thread and updates the broadcasts and the notification. DOWNLOAD_OVER
 * leads to installApk, which opens the installer only when the file carries this app's package
 * name and signatures.
 */
package com.calmeria.appname.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.ui.DownloadActivity;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

/**
 * 下载服务
 */

public class DownloadService extends Service {

	/* 通知栏基本信息 */
	private Notification mNotification;// 通知栏实例
	/**
	 * Built in setUpNotification before the worker starts; each progress message rebuilds the
	 * notification from it.
	 */
	private NotificationCompat.Builder builder;// 通知栏的builder，更新进度用
	private String apkUrl;// apk的下载链接
	private String updateContent;// 更新内容
	private int lastRate = 0;// 上一次更新进度的百分比

	private static final int NOTIFICATION_ID = 1;// 通知栏的flag标识
	private NotificationManager mNotificationManager;// 通知管理器
	private PendingIntent contentIntent;// 通知栏的点击跳转intent

	/* handler类型常量 */
	private static final int GET_TOTAL_SIZE = 1;// 获取apk的总大小
	private static final int DOWNLOAD_ING = 2;// 一直在下载中
	private static final int DOWNLOAD_OVER = 3;// 下载完毕
	private static final int CANCEL_NOTIFICATION = 4;// 取消通知栏

	/* 任务控制相关 */
	private boolean interceptFlag;// 中断下载
	/**
	 * init checks isAlive on this thread, so a start request while a worker is running starts no
	 * second worker.
	 */
	private Thread downLoadThread;// 下载线程

	/* 文件信息相关 */
	private static final String savePath = Environment
			.getExternalStorageDirectory().getPath() + "/ouryue/";// APK的下载目录
	private static final String saveFileName = savePath + "xiaoyueguanjia.apk";// apk保存完整名
	/**
	 * Written by the worker thread and read on the main thread in handleMessage.
	 */
	private int progress;// 进度条长度
	/**
	 * Content length reported by the server, which HttpURLConnection gives as -1 when the length
	 * is unknown.
	 */
	private int length_total;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		init(intent);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; the service is driven only by start intents.
		return null;
	}

	/* 根据intent开始或取消下载 */
	private void init(Intent intent) {
		// A null intent is ignored; the system can pass null when it restarts a started service.
		if(intent != null){
			mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			apkUrl = intent.getStringExtra("apkurl");
			updateContent = intent.getStringExtra("content");
			// start=true begins a download, while a missing or false extra cancels one.
			boolean isStart = intent.getBooleanExtra("start", false);
			if (isStart) {
				interceptFlag = false;
				// If a worker is already alive, this start only clears interceptFlag, so the
				// running download continues.
				if (downLoadThread == null || !downLoadThread.isAlive()) {
					setUpNotification();
					progress = 0;
					downLoadThread = new Thread(
							mDownApkRunnable);
					downLoadThread.start();
				}
			} else {
				interceptFlag = true;
				// The delay puts the cancel behind any progress message already queued, so no
				// later update re-posts the notification after it is removed.
				mHandler.sendEmptyMessageDelayed(CANCEL_NOTIFICATION, 100);
				stopSelf();
			}
		}
	}

	/* 设置通知栏 */
	private void setUpNotification() {
		builder = new NotificationCompat.Builder(
				getApplicationContext());
		builder.setSmallIcon(R.drawable.ic_download);// 设置状态栏内的小图标 
		builder.setContentTitle("正在下载");
		builder.setProgress(100, 0, false);// 设置进度条的属性setProgress(int max, int progress, boolean indeterminate)
		Intent intent = new Intent(this, DownloadActivity.class);
		intent.putExtra("content", updateContent);
		// Request code 0 with FLAG_UPDATE_CURRENT means a later PendingIntent for the same
		// activity replaces this one's extras.
		contentIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);// 点击跳转到下载界面
		builder.setContentIntent(contentIntent);// 设置通知栏的intent 
		mNotification = builder.build();
		mNotification.flags = Notification.FLAG_NO_CLEAR;// 通知不可被清除
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}

	/* handler */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message kind uses this one action, and receivers tell them apart by their
			// extras: total, progress/length/count, or state.
			Intent intent = new Intent("com.anjoyo.yuexh.update");
			switch (msg.what) {
			case GET_TOTAL_SIZE:
				int total_size = msg.arg1;
				intent.putExtra("total", total_size);
				sendBroadcast(intent);
				break;
			case DOWNLOAD_ING:
				int rate = msg.arg1;
				int total = msg.arg2;
				int count = (Integer) msg.obj;
				// Rates above 100 are dropped; they arise when more bytes arrive than the reported
				// length.
				if (rate <= 100) {
					intent.putExtra("progress", rate);
					intent.putExtra("length", total);
					intent.putExtra("count", count);
					sendBroadcast(intent);
					Log.e("progress", "当前下载进度:" + progress + "%");
					// build() leaves contentView null on Android 7+: the progress is set through the builder
					mNotification = builder.setProgress(100, rate, false).build();
					mNotification.flags = Notification.FLAG_NO_CLEAR;
					Intent intent_notify=new Intent(DownloadService.this, DownloadActivity.class);
					intent_notify.putExtra("download", true);
					intent_notify.putExtra("state", false);
					intent_notify.putExtra("progress", progress);
					intent_notify.putExtra("length",total);
					intent_notify.putExtra("content",updateContent);
					intent_notify.putExtra("count",count);
					intent_notify.putExtra("isbackshow", 1);
					// This PendingIntent has the same request code and target as the one the
					// notification holds, so FLAG_UPDATE_CURRENT rewrites that one's extras.
					// Tapping the notification then opens DownloadActivity with the current
					// values.
					contentIntent = PendingIntent.getActivity(DownloadService.this,
							0,intent_notify , PendingIntent.FLAG_UPDATE_CURRENT);
					mNotificationManager.notify(NOTIFICATION_ID, mNotification);
				}
				break;
			case DOWNLOAD_OVER:
				// state=true tells receivers that the download finished.
				intent.putExtra("state", true);
				sendBroadcast(intent);
				stopSelf();
				mNotificationManager.cancel(NOTIFICATION_ID);
				installApk();
				break;
			case CANCEL_NOTIFICATION:
				mNotificationManager.cancel(NOTIFICATION_ID);
				break;

			default:
				break;
			}

		}

	};
	
	/* 下载线程 */
	private Runnable mDownApkRunnable = new Runnable() {

		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(apkUrl);
				conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// The total is reported once, before any bytes are read.
				length_total = conn.getContentLength();
				is = conn.getInputStream();

				Message msg_totalsize = mHandler.obtainMessage();
				msg_totalsize.what = GET_TOTAL_SIZE;
				msg_totalsize.arg1 = length_total;
				mHandler.sendMessage(msg_totalsize);

				File file = new File(savePath);
				// Creates the download directory if it is absent; the FileOutputStream below
				// overwrites any earlier APK of the same name.
				if (!file.exists()) {
					file.mkdirs();
				}
				String apkFile = saveFileName;
				File ApkFile = new File(apkFile);
				fos = new FileOutputStream(ApkFile);
				int count = 0;
				byte buf[] = new byte[1024];

				do {
					int numread = is.read(buf);
					count += numread;
					// The float cast avoids integer division, which would stay 0 until the end.
					// For example, 51200 of 102400 bytes gives 0.5 * 100 = 50.
					progress = (int) (((float) count / length_total) * 100);
					Message msg = mHandler.obtainMessage();
					msg.what = DOWNLOAD_ING;
					msg.arg1 = progress;
					msg.arg2 = length_total;
					msg.obj = count;
					// Progress is posted only when it reaches at least lastRate+1. After posting
					// 50, reads that still compute 50 are skipped, and the next post is at 51 or
					// higher. While cancelling, lastRate still advances but nothing is sent.
					if ((progress >= (lastRate + 1))) {
						if (!interceptFlag) {
							mHandler.sendMessage(msg);
						}
						lastRate = progress;
					}
					// read returns -1 at end of stream; DOWNLOAD_OVER is posted and the loop ends
					// before anything is written for that read.
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWNLOAD_OVER);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);

				// Reached after end of stream or after interceptFlag stops the loop. A cancelled
				// download posts no DOWNLOAD_OVER, so nothing is installed.
				fos.close();
				is.close();

			} catch (MalformedURLException e) {
				e.printStackTrace();
				// A bad URL, or a network or file error, removes the notification through the
				// handler and stops the service.
				mHandler.sendEmptyMessage(CANCEL_NOTIFICATION);
				stopSelf();
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(CANCEL_NOTIFICATION);
				stopSelf();
			} finally {
				// closeQuietly swallows IOException, so closing in the finally block on every path
				// cannot throw out of the worker.
				closeQuietly(fos);
				closeQuietly(is);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	};

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
	
	/* 安装apk */
	private void installApk() {
		File file = new File(saveFileName);
		if (!file.exists()) {
			return;
		}
		// A file that fails the package-name or signature check is deleted instead of installed.
		if (!isSignedAsThisApp(file)) {
			file.delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + file.toString()),
				"application/vnd.android.package-archive");
		// NEW_TASK is required because startActivity is called from a Service context, not an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/* 校验apk的包名和签名与当前应用一致 */
	private boolean isSignedAsThisApp(File file) {
		PackageManager pm = getPackageManager();
		// getPackageArchiveInfo returns null when the file cannot be parsed as a package, which
		// counts as a mismatch.
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signatures element by element, in order. The length check
			// rejects an archive with no signatures, which would otherwise match an empty
			// installed array.
			return archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package name is treated as a mismatch if the lookup fails.
			return false;
		}
	}
}
