/*
 * Login response holding code, count, message and UserInfo; toString joins all four, with a null
 * field printed as null.
 */
package com.calmeria.appname.domain;

/**
 * 我的信息
 * 
 * 
 */
public class LoginResult {

	public String code;
	public String totalCount;
	public String msg;
	public UserInfo data;

	@Override
	public String toString() {
		return "LoginResult [code=" + code + ", totalCount=" + totalCount
				+ ", msg=" + msg + ", data=" + data + "]";
	}

}
