/*
 * Describes one user coupon with ids, name, amount, source, status, conditions, promotion code,
 * timestamps, shop details and title; every value except shopStatusId is a String, so any field
 * missing from a response stays null.
 */
package com.calmeria.appname.domain;

public class MyCouponBean {
//	"data": [
//	         {
//	             "userCouponId": "9431701b7ed848d08f06a3",
//	             "name": "满减优惠券",
//	             "userId": "928871c5ab444f10aee8bb",
//	             "shopId": "887a45b94a1041a49a27c0",
//	             "couponId": "6731701b7ed848d08f0600",
//	             "amount": 12,
//	             "source": "0",
//	             "status": "0",
//	             "type": "",
//	             "preconditionType": "",
//	             "preconditionAmount": "",
//	             "purpose": "",
//	             "promotionCode": "",
//	             "creationTime": "2015-10-27 10:36:51",
//	             "expirationTime": "2015-12-31"
//	         }
//	     ]

	public String userCouponId;
	public String type;
	public String name;
	public String userId;
	public String shopId;
	/**
	 * Held as a String even though the sample above shows a bare number, so any arithmetic needs
	 * parsing first.
	 */
	public String amount;
	public String source;
	public String status;
	public String preconditionType;
	public String preconditionAmount;
	public String purpose;
	public String promotionCode;
	public String creationTime;
	public String expirationTime;
	/**
	 * useTime, shopName, shopStatusId and title do not appear in the sample above.
	 */
	public String useTime;
	public String shopName;
	/**
	 * Primitive int, so it reads 0 rather than null when not set.
	 */
	public int shopStatusId;
	public String title;

}
