/*
 * Holds the coupon list, each entry a CouponArray with its counts and titles.
 */
package com.calmeria.appname.domain;

import java.util.List;

public class IMCouponResult {


    /**
     * coupon : [{"couponId":"1e3a2dbe5df6406abb73c1","name":"满减优惠券","couponCount":4,"title":"满减100，用餐时抵50","type":"139"}]
     */
    public List<CouponArray> coupon;

}
