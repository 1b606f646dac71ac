// Stand-in for Alibaba's IM kit: the conversation with one user; its messages are kept in memory.
package com.alibaba.mobileim.conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YWConversation {
	private final String targetId;
	private final List<YWMessage> messages = new ArrayList<YWMessage>();
	private final YWMessageSender messageSender = new YWMessageSender(this);

	public YWConversation(String targetId) {
		this.targetId = targetId;
	}

	/** The user this conversation is with. */
	public String getTargetId() {
		return targetId;
	}

	public YWMessageSender getMessageSender() {
		return messageSender;
	}

	/** The messages sent in this conversation, oldest first. */
	public synchronized List<YWMessage> getMessages() {
		return Collections.unmodifiableList(new ArrayList<YWMessage>(messages));
	}

	synchronized void add(YWMessage message) {
		messages.add(message);
	}
}
