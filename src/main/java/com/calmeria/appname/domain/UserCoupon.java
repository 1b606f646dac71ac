/*
 * Coupon held by a user, with its id, expiry text and coupon details.
 */
package com.calmeria.appname.domain;

public class UserCoupon {
	
	public String userCouponId;
	public String expirationTime;
	public CouponBeanNew couponBean;
	
}
