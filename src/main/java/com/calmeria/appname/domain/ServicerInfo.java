/*
 * Serializable record of one service manager: name, mobile phone, shop user id and a Store
 * reference.
 */
package com.calmeria.appname.domain;

import java.io.Serializable;

/**
 * 客服经理info信息
 */
public class ServicerInfo implements Serializable {
	public Store shop;
	public String mobilePhone;
	public String name;
	public String shopUserId;
}
