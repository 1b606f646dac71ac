package com.calmeria.appname.domain;

/**
 * Shared envelope; most subclasses add their own typed data field alongside these.
 */
public class BaseDomain {

	public String code; // 值为“100”代表费异常情况, 值为“0”代表付异常值, 消息详见msg属性值

	public String msg; // 消息详细内容
	
	public String date; //返回的数据内容
	
	public String totalCount; //列表的数据条数，列表，默认20条
}
