/*
 * Ties one coupon to a user order with a quantity; because it is Serializable, its nested
 * CouponBean must also be serializable for writing to succeed.
 */
package com.calmeria.appname.domain;

import java.io.Serializable;

/**
 * 消费券
 */
public class UserOrderCoupon  implements Serializable{
	public String userOrderId;
	public String couponId;
	public String creationTime;
	public String userOrderCouponId;
	public CouponBean coupon;				//消费券实体
	public int quantity;					//数量
	public String specialOfferId;			//0:非优惠券直接支付  1:优惠券直接支付
}
