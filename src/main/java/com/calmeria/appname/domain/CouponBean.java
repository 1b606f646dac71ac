package com.calmeria.appname.domain;

import java.io.Serializable;

/**
 * 店铺优惠券
 * 
 */
public class CouponBean implements Serializable{
//	{
//		"couponId": "1349792392aa4b2fbe9523",
//			"title": "满80减10代金券",
//			"shopId": "b781f828ba054dca9b097a",
//			"amount": 10.00,
//			"createTime": "2016-01-04",
//			"startDate": "2015-12-11",
//			"endDate": "2016-01-20",
//			"purpose": "Company",
//			"preconditionType": "FullReduction",
//			"preconditionAmount": 80.00,
//			"isCoexist": "0",
//			"isActivityCoexist": "0",
//			"startTime": "2016-01-22",
//			"endTime": "2016-01-24",
//			"creationTime": "2015-12-11",
//			"type": "或者类型ID",
//			"unavailableTime": "",
//			"statusId": 2
//	}

	public String couponId;
	public String title;
	public String shopId;
	/**
	 * A double here, unlike the string amount in CouponBeanNew.
	 */
	public double amount; //优惠金额
	public String startDate; //可用开始日期
	public String endDate; //可用结束日期
	public String purpose; //用途
	public String preconditionType; //满减条件
	public double preconditionAmount; //满减金额
	public String isCoexist; //是否与其他优惠共存，0与其他共存，1独占
	public String isActivityCoexist; //优惠券与折扣活动共存，0共存，1独占
	public String startTime; //可用开始时间
	public String endTime; //可用结束时间
	public String creationTime; //创建时间
	public String type;  //领取方式 我的优惠券type=155,第三方领取 152和153代表商家不提供领取
	public String unavailableTime; //不可用时间
	/**
	 * A String here, although the sample above sends the number 2.
	 */
	public String statusId; //状态，0可用， 1不可用，2未知
	
	/**
	 * Typed as Store, so serializing this bean also needs Store to be Serializable.
	 */
	public Store shopBean;

}
