/*
 * Holds a list of coupon entries on top of BaseDomain, each pairing a CouponBean with ownership
 * and status strings plus a selection flag that starts false.
 */
package com.calmeria.appname.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 我的优惠券
 */
public class PreferentialCoupon extends BaseDomain {
	public List<CouponData> data;

	public class CouponData implements Serializable{
		public CouponBean couponBean;
		public String creationTime;
		public String promotionCode;
		public String source;	//优惠券来源
		public String status;	//券的状态
		public String userCouponId;
		public String userId;
		public boolean isCheck = false; // 是否选中
	}
}
