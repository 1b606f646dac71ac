// Stand-in for the Yuntongxun IM kit: its entry point, which hands out the IM screens' manager.
package com.yuntongxun.kitsdk;

public class ECDeviceKit {
	private static ECIMKitManager imKitManager;

	public static synchronized ECIMKitManager getIMKitManager() {
		if (imKitManager == null) {
			imKitManager = new ECIMKitManager();
		}
		return imKitManager;
	}
}
