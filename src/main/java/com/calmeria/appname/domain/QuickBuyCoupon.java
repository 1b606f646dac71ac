/*
 * Holds a list of coupon entries on top of BaseDomain; each entry has the same fields as
 * PreferentialCoupon's CouponData but no selection flag.
 */
package com.calmeria.appname.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 闪购后返回的优惠券
 */
public class QuickBuyCoupon extends BaseDomain {
	public List<QuickBuyCouponData> data;

	public class QuickBuyCouponData implements Serializable {
		public CouponBean couponBean;
		public String creationTime;
		public String promotionCode;
		public String source;
		public String status;
		public String userCouponId;
		public String userId;
	}

}
