/*
 * Minimal shop reference: name, id, status id as a String, and a list of UserCoupon.
 */
package com.calmeria.appname.domain;

import java.util.List;

public class ShopBean {

	public String name;
	public String shopId;
	public String shopStatusId;
	public List<UserCoupon> userCoupons;   //用户优惠卷列表
}
