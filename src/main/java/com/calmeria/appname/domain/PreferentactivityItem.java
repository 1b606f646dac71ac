package com.calmeria.appname.domain;

/**
 * A flat offer record; every field, dates included, is a String.
 */
public class PreferentactivityItem {

	/**
	 * 优惠活动的信息的javaBean
	 */
	public String type; // 优惠活动类型

	public String startDate; // 开始时间

	public String endDate; // 结束时间

	public String rule; // 规则

	public String useOccasion; // 使用场合

	public String noUse; // 不可用日期

	public String name; // 优惠内容

	public String shopId; // 店铺ID

	public String availableTimeString;
}
