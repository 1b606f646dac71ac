/*
 * Holds a response with code, msg, totalCount and a nested availability result.
 */
package com.calmeria.appname.utils;

public class SpecialUsefulUtil {

	
	public String code;
	public Special data;
	public String msg;
	public String totalCount;
	
	public class Special {
		public String isAvailable;
		public String msg;
	}

}
