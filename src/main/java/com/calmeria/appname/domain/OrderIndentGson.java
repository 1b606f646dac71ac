/*
 * Order list response: the BaseDomain status fields plus OrderIndentInfo entries.
 */
package com.calmeria.appname.domain;

import java.util.List;

/**
 * 订单列表信息的Json返回
 * 
 * 
 */
public class OrderIndentGson extends BaseDomain {

	public List<OrderIndentInfo> data;
	
}
