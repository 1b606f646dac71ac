// Stand-in for Alibaba's IM kit: the base of the app's new-message notification hook. By default a
// new message vibrates and sounds.
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public abstract class IMNotification {
	protected final Pointcut pointcut;

	public IMNotification(Pointcut pointcut) {
		this.pointcut = pointcut;
	}

	public boolean needVibrator(YWConversation conversation, YWMessage message) {
		return true;
	}

	public boolean needSound(YWConversation conversation, YWMessage message) {
		return true;
	}
}
