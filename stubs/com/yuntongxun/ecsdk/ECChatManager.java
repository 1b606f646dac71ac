// Stand-in for the Yuntongxun IM SDK: sends chat messages. No server is reached: each message sent
// is kept in memory by conversation (session id), and the listener hears success on the main thread.
package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ECChatManager {
	public interface OnSendMessageListener {
		void onSendMessageComplete(ECError error, ECMessage message);

		/** Upload progress of a file message. */
		void onProgress(String msgId, int total, int progress);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, List<ECMessage>> sessions = new LinkedHashMap<String, List<ECMessage>>();

	ECChatManager() {
	}

	public void sendMessage(final ECMessage message, final OnSendMessageListener listener) {
		final ECError result;
		if (message == null || TextUtils.isEmpty(message.getTo()) || message.getBody() == null) {
			result = new ECError(-1, "消息不完整");
			if (message != null) {
				message.setMsgStatus(ECMessage.MessageStatus.FAILED);
			}
		} else {
			if (message.getMsgTime() == 0) {
				message.setMsgTime(System.currentTimeMillis());
			}
			message.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
			String sessionId = TextUtils.isEmpty(message.getSessionId()) ? message.getTo() : message.getSessionId();
			synchronized (sessions) {
				List<ECMessage> list = sessions.get(sessionId);
				if (list == null) {
					list = new ArrayList<ECMessage>();
					sessions.put(sessionId, list);
				}
				list.add(message);
			}
			result = new ECError(ECError.SUCCESS, "");
		}
		if (listener != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onSendMessageComplete(result, message);
				}
			});
		}
	}

	/** The session ids of all conversations, oldest first. */
	public List<String> getSessionIds() {
		synchronized (sessions) {
			return new ArrayList<String>(sessions.keySet());
		}
	}

	/** The messages of one conversation, oldest first. */
	public List<ECMessage> getMessages(String sessionId) {
		synchronized (sessions) {
			List<ECMessage> list = sessions.get(sessionId);
			return list == null ? new ArrayList<ECMessage>() : new ArrayList<ECMessage>(list);
		}
	}
}
