package com.calmeria.appname.domain;

import java.io.Serializable;

/**
 * 折扣
 */

public class DiscountBean implements Serializable{
	// {
	// "specialOfferId": "",
	// "name": "优惠名称",
	// "creationTime": "2016-03-15 00:00:00",
	// "startTime": "2016-03-15 00:00:00",
	// "endTime": "2016-03-15 00:00:00",
	// "startDate": "2016-03-15",
	// "endDate": "2016-03-15",
	// "status": 1,“1, 2, 21, 51, 71”
	// "title": "20优惠",
	// "type": "Discount",
	// "introduction": "优惠介绍",
	// "purpose": "Eat",
	// "preconditionType": "Number",
	// "preconditionAmount": 10.00,
	// "postconditionType": "Percentage",
	// "postconditionAmount": 0.8,
	// "isCoexist": "1",
	// "repeatCount": 1,
	// "unavailableTime": "0",
	// "unavailableDate": "0"
	// }
	public String specialOfferId;
	public String name;
	public String creationTime;
	public String startTime;
	public String endTime;
	public String startDate;
	public String endDate;
	/**
	 * A String, though the sample sends a number; the listed values are 1, 2, 21, 51, 71.
	 */
	public String status;
	public String title;
	public String type;
	public String introduction;
	public String purpose;
	public String preconditionType;
	/**
	 * Numeric in the sample, so both amounts are doubles.
	 */
	public double preconditionAmount;
	public String postconditionType;
	public double postconditionAmount;
	public String isCoexist;
	public String repeatCount;
	public String unavailableTime;
	public String unavailableDate;

	// 添加返回的结果是否为附近的折扣
	public boolean isAppend;

}
