/*
 * Holds one mutable int count that is set at construction and can be read or replaced through its
 * accessors.
 */
package com.calmeria.aizizhu.event;

public class MessageCountEvent {
	
	private int RedPointCount;

	public MessageCountEvent(int redPointCount) {
		this.RedPointCount = redPointCount;

	}

	public int getRedPointCount() {
		return RedPointCount;
	}

	public void setRedPointCount(int redPointCount) {
		RedPointCount = redPointCount;
	}
	

}
