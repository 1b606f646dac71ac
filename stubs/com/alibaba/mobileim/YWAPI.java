// Stand-in for Alibaba's IM kit: its entry point. No chat server is reached; the kit keeps its
// conversations and messages in memory (see YWIMKit).
package com.alibaba.mobileim;

import android.app.Application;
import android.util.Log;

public class YWAPI {
	private static Application application;
	private static String appKey;
	private static boolean logOutput;
	private static YWIMKit imKit;

	public static void init(Application app, String key) {
		application = app;
		appKey = key;
	}

	public static void enableSDKLogOutput(boolean enable) {
		logOutput = enable;
	}

	/** The one kit of this process. */
	public static synchronized YWIMKit getIMKitInstance() {
		if (imKit == null) {
			imKit = new YWIMKit();
		}
		return imKit;
	}

	/** The application given to init, or else the process's running application. */
	static Application getApplication() {
		if (application == null) {
			try {
				application = (Application) Class.forName("android.app.ActivityThread")
						.getMethod("currentApplication").invoke(null);
			} catch (Exception e) {
				Log.w("YWAPI", "no application known: " + e);
			}
		}
		return application;
	}

	static String getAppKey() {
		return appKey;
	}

	static void log(String message) {
		if (logOutput) {
			Log.i("YWAPI", message);
		}
	}
}
