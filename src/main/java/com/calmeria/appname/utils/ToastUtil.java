/*
 * Shows short toasts with the application context; the no-argument form shows a fixed marker text.
 */
package com.calmeria.appname.utils;

import android.widget.Toast;

import com.calmeria.appname.application.AppContext;

public class ToastUtil {
	public static void show(String message) {
		AppContext mApp = AppContext.instance;
		Toast.makeText(mApp, message, Toast.LENGTH_SHORT).show();
	}
	
public static void show() {
	AppContext mApp = AppContext.instance;
		Toast.makeText(mApp, "执行至此", Toast.LENGTH_SHORT).show();
	}
}
