// Stand-in for Alibaba's IM kit: what a message carries, its content and a short summary.
package com.alibaba.mobileim.conversation;

public class YWMessageBody {
	private String content;
	private String summary;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
