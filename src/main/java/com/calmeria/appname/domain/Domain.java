/*
 * Generic response with code, message, count and a plain String data payload.
 */
package com.calmeria.appname.domain;

public class Domain {

	public String code;
	public String msg;
	public String totalCount;
	public String data;
}
