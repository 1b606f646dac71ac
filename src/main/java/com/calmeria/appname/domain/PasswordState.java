/*
 * The BaseDomain status fields plus a primitive boolean data flag, false by default.
 */
package com.calmeria.appname.domain;

/**
 * 用户是否设置支付密码
 */
public class PasswordState extends BaseDomain {
	public boolean data;
}
