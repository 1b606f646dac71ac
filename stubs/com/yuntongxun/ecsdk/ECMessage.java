// Stand-in for the Yuntongxun IM SDK: one chat message.
package com.yuntongxun.ecsdk;

public class ECMessage {
	public enum Type {
		TXT, IMAGE, VOICE, FILE
	}

	public enum Direction {
		SEND, RECEIVE
	}

	public enum MessageStatus {
		SENDING, SUCCESS, FAILED
	}

	private final Type type;
	private String form;
	private String to;
	private String sessionId;
	private long msgTime;
	private Direction direction = Direction.SEND;
	private ECMessageBody body;
	private MessageStatus msgStatus = MessageStatus.SENDING;

	private ECMessage(Type type) {
		this.type = type;
	}

	public static ECMessage createECMessage(Type type) {
		return new ECMessage(type);
	}

	public Type getType() {
		return type;
	}

	/** The sender's account. */
	public void setForm(String form) {
		this.form = form;
	}

	public String getForm() {
		return form;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	/** The conversation the message belongs to (the other side's account). */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public Direction getDirection() {
		return direction;
	}

	public void setBody(ECMessageBody body) {
		this.body = body;
	}

	public ECMessageBody getBody() {
		return body;
	}

	public MessageStatus getMsgStatus() {
		return msgStatus;
	}

	void setMsgStatus(MessageStatus msgStatus) {
		this.msgStatus = msgStatus;
	}
}
