package com.calmeria.appname.domain;

public class Coupon {
	
	public String img; //图片
	public String describle; //描述
	/**
	 * Price and end time are strings and must be parsed before comparing.
	 */
	public String price; //价格
	public String endTime; //到期时间
	public String type;
}
