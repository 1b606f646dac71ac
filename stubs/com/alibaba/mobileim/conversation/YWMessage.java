// Stand-in for Alibaba's IM kit: one chat message.
package com.alibaba.mobileim.conversation;

public class YWMessage {
	public static final int SUB_TYPE_TEXT = 0;
	public static final int SUB_TYPE_CUSTOM = 66;

	private final int subType;
	private final YWMessageBody messageBody;
	private String authorId;
	private long time;

	YWMessage(int subType, YWMessageBody messageBody) {
		this.subType = subType;
		this.messageBody = messageBody;
	}

	public YWMessageBody getMessageBody() {
		return messageBody;
	}

	public int getSubType() {
		return subType;
	}

	/** The sender's user id; set when the message is sent. */
	public String getAuthorId() {
		return authorId;
	}

	/** When it was sent (ms since 1970); 0 before. */
	public long getTime() {
		return time;
	}

	void markSent(String authorId, long time) {
		this.authorId = authorId;
		this.time = time;
	}
}
