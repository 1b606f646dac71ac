/*
 * Serializable special offer whose dates, times, flags, counts and amounts are all kept as
 * strings. Any comparison or arithmetic on them needs parsing by the caller.
 */
package com.calmeria.appname.domain;

import java.io.Serializable;

/**
 * 优惠活动
 * 
 */
public class SpecialOffers implements Serializable {
	public String specialOfferId;
	public String name;      //名称
	public String type;      //类型
	public String creationTime;
	public String availableDateString;
	public String availableTimeString;
	public String unavailableDateString; //限制时间字段
	public String startDate; //开始时间
	public String endDate;   //结束时间
	public String startTime;
	public String endTime;
	public String repeatCount;
	public String unavailableDate;
	public String unavailableTime;
	public String isAppend;
	public String isCoexist;
	public String preconditionType;
	public String postconditionType;
	/**
	 * Both amounts are text. Double.parseDouble throws NumberFormatException on non-numeric input
	 * and NullPointerException on null.
	 */
	public String preconditionAmount;
	public String postconditionAmount;//付款金额限制
	public String introduction;
	public String shopId;
	public String status;
}
