/*
 * Opens the dialer with the trimmed number filled in, without placing the call; an empty number or
 * a device with no dialer shows only a toast.
 */
package com.calmeria.appname.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 拨打电话：打开拨号界面并填好号码
 */
public class PhoneUtils {

	public static void call(Context context, String phoneNumber) {
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtil.show("暂无电话号码");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber.trim()));
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.show("无法拨打电话");
		}
	}
}
