/*
 * Sends and registers broadcasts that stay inside this app. Sent intents are limited to this
 * package. On API 33 and higher, receivers are registered as not exported. Any text payload
 * travels in the "content" extra.
 */
package com.calmeria.appname.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 应用内广播：发送时内容放在"content"中
 */
public class BroadcastUtils {

	/**
	 * 发送广播，content可为null
	 */
	public static void sendBrodcast(Context context, String action, String content) {
		Intent intent = new Intent(action);
		// Naming the package means only this app's receivers get the intent.
		intent.setPackage(context.getPackageName());
		if (content != null) {
			intent.putExtra("content", content);
		}
		context.sendBroadcast(intent);
	}

	/**
	 * 注册广播，只接收本应用发出的
	 */
	public static void registerBroadcast(Context context, String action, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter(action);
		if (Build.VERSION.SDK_INT >= 33) {
			// On API 33 and higher, the not-exported flag keeps broadcasts from other apps away
			// from this receiver.
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * 注销广播，未注册过的接收者忽略
	 */
	public static void unRegister(Context context, BroadcastReceiver receiver) {
		if (receiver == null) {
			return;
		}
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered. That case is caught, so calling this twice does no harm.
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
}
