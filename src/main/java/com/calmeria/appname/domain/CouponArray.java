package com.calmeria.appname.domain;

public class CouponArray {


    /**
     * couponId : 1e3a2dbe5df6406abb73c1
     * name : 满减优惠券
     * couponCount : 4
     * title : 满减100，用餐时抵50
     * type : 139
     */
    public String couponId;
    public String name;
    /**
     * The only numeric field; the sample's type 139 stays a string.
     */
    public int couponCount;
    public String title;
    public String type;
    

}
