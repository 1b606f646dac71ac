// Stand-in for the Yuntongxun IM kit: the app's hook for the conversation list's top-bar actions.
package com.yuntongxun.kitsdk.custom.provider.conversation;

import android.content.Context;

public interface ECCustomConversationListActionProvider {
	/** The right-hand button of the conversation list's top bar was tapped. */
	void onCustomConversationListRightavigationBarClick(Context context);
}
