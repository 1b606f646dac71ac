/*
 * Carries only the id of a user order.
 */
package com.calmeria.appname.domain;

/**
 * 服务单
 */
public class UserOrderSubmitBean {
	public String userOrderId;					//唯一ID
	
}
