// Stand-in for Alibaba's IM kit: sends messages in one conversation. The message is kept in the
// conversation's in-memory list and the callback hears success on the main thread.
package com.alibaba.mobileim.conversation;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;

public class YWMessageSender {
	private final YWConversation conversation;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	YWMessageSender(YWConversation conversation) {
		this.conversation = conversation;
	}

	/** Sends the message; timeout is in seconds (a message kept in memory never times out). */
	public void sendMessage(final YWMessage message, long timeout, final IWxCallback callback) {
		if (message == null) {
			if (callback != null) {
				callback.onError(-1, "消息为空");
			}
			return;
		}
		message.markSent(YWAPI.getIMKitInstance().getIMCore().getLoginUserId(), System.currentTimeMillis());
		conversation.add(message);
		if (callback != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(message);
				}
			});
		}
	}
}
