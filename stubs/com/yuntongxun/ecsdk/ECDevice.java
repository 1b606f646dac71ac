// Stand-in for the Yuntongxun IM SDK: its entry point, which hands out the chat manager.
package com.yuntongxun.ecsdk;

public class ECDevice {
	private static ECChatManager chatManager;

	public static synchronized ECChatManager getECChatManager() {
		if (chatManager == null) {
			chatManager = new ECChatManager();
		}
		return chatManager;
	}
}
