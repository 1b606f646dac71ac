package com.calmeria.appname.domain;

public class CouponBeanNew {
//	{
//		"type": "NTO",
//			"amount": "20.00",
//			"title": "新用户首次打车免费20块money",
//			"purpose": "DiDi",
//			"preconditionType": "Immediate",
//			"preconditionAmount": "10.00",
//	}

	public String type;
	/**
	 * Amounts are strings here, just as the sample quotes them.
	 */
	public String amount; //优惠金额
	public String title;
	public String purpose; //用途
	public String preconditionType; //满减条件
	public String preconditionAmount; //满减金额
	
}
