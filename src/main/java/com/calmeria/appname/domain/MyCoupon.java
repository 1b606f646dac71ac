/*
 * Coupon list response: the BaseDomain status fields plus MyCouponBean entries.
 */
package com.calmeria.appname.domain;

import java.util.List;

public class MyCoupon extends BaseDomain{
	
	public List<MyCouponBean> data;
}
