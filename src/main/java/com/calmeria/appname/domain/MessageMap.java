/*
 * Plain holder for one message's title, content and time.
 */
package com.calmeria.appname.domain;

public class MessageMap {

	public String title;
	public String content;
	public String time;
}
