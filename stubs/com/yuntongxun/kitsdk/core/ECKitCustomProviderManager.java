// Stand-in for the Yuntongxun IM kit: holds the app's custom hooks.
package com.yuntongxun.kitsdk.core;

import com.yuntongxun.kitsdk.custom.provider.conversation.ECCustomConversationListActionProvider;

public class ECKitCustomProviderManager {
	private static ECCustomConversationListActionProvider customConversationAction;

	public static void setCustomConversationAction(ECCustomConversationListActionProvider provider) {
		customConversationAction = provider;
	}

	/** The registered hook, or null when the app registered none. */
	public static ECCustomConversationListActionProvider getCustomConversationAction() {
		return customConversationAction;
	}
}
