/*
 * Response holder of UserOrderInfo rows, with count, code and message kept as Strings.
 */
package com.calmeria.appname.domain;

import java.util.List;

/**
 * 待服务列表
 */
public class UserOrder {

	public String totalCount;
	public String code;
	public String msg;
	public List<UserOrderInfo> data;
	
}
