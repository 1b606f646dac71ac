/*
 * Plain mutable holder for one stored user message: title, content and time as strings, plus a
 * read flag. A new instance starts unread because a boolean field defaults to false.
 */
package com.calmeria.aizizhu.sql.message;

/**
 * 一条用户消息（本地保存）
 */
public class UserMessage {

	private String title;	//消息标题
	private String content;	//消息内容
	private String time;	//消息时间
	private boolean read;	//false:未读   true:已读

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
