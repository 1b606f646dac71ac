// Stand-in for the Baidu map SDK's initialiser: there is no map engine or key check; it only notes
// that the map SDK was set up with a context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static boolean initialized;

	public static void initialize(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context can not be null");
		}
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}
}
