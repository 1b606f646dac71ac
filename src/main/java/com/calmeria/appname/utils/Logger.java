/*
 * Thin wrapper over android.util.Log where each of the five methods writes at its matching
 * priority only while the public isPrint flag is true.
 */
package com.calmeria.appname.utils;

import android.util.Log;

public class Logger {
    // 日志级别
    public static final int D = 3;
    public static final int E = 2;
    public static final int I = 4;
    // 日志统一标识
    public static final String TAG = "Togger";
    public static final int V = 1;
    public static final int W = 5;
    public static final int log = 0;
    // 日志打印开关
	public static boolean isPrint = true;

    public static void v(String message) {
		if(isPrint)
		Log.v("TAG", message);
	}

	public static void d(String message) {
		if(isPrint)
		Log.d("TAG", message);
	}

	public static void i(String message) {
		if(isPrint)
		Log.i("TAG", message);
    }

	public static void w(String message) {
		if(isPrint)
		Log.w("TAG", message);
	}

	public static void e(String message) {
		if(isPrint)
		Log.e("TAG", message);
	}

}
