// Stand-in for Alibaba's IM kit: makes messages to send.
package com.alibaba.mobileim.conversation;

public class YWMessageChannel {
	/** A message of the app's own kind; its summary says what it is. */
	public static YWMessage createCustomMessage(YWMessageBody body) {
		return new YWMessage(YWMessage.SUB_TYPE_CUSTOM, body);
	}

	/** A plain text message. */
	public static YWMessage createTextMessage(String text) {
		YWMessageBody body = new YWMessageBody();
		body.setContent(text);
		body.setSummary(text);
		return new YWMessage(YWMessage.SUB_TYPE_TEXT, body);
	}
}
