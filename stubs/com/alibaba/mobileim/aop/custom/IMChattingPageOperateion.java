// Stand-in for Alibaba's IM kit: the base of the app's chat-page hook. The kit's own behaviour is
// what these defaults do: links are not taken over and messages get the kit's own view.
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public abstract class IMChattingPageOperateion {
	protected final Pointcut pointcut;

	public IMChattingPageOperateion(Pointcut pointcut) {
		this.pointcut = pointcut;
	}

	/** A link in a message was tapped; true when the hook handled it. */
	public boolean onUrlClick(Fragment fragment, YWMessage message, String url, YWConversation conversation) {
		return false;
	}

	/** The view for a custom message; null lets the kit show its own. */
	public View getCustomMessageView(Fragment fragment, YWMessage message) {
		return null;
	}
}
