/*
 * Models one coupon sent in a chat message. The outer object holds a single nested CouponEntity,
 * which carries the coupon's id, name, count, title and type. Nothing is validated, and coupon
 * stays null until setCoupon is called.
 */
package com.calmeria.appname.domain;

/**
 * 聊天中发送的单张优惠券，位于键 coupon 下
 */
public class IMSingleCoupon {

    /**
     * coupon : {"couponId":"1e3a2dbe5df6406abb73c1","name":"满减优惠券","couponCount":4,"title":"满减100，用餐时抵50","type":"VOUCHER"}
     */
    private CouponEntity coupon;

    public void setCoupon(CouponEntity coupon) {
        this.coupon = coupon;
    }

    public CouponEntity getCoupon() {
        return coupon;
    }

    /**
     * The coupon body itself. type holds a code string such as VOUCHER in the sample above, and
     * the class puts no limit on its values.
     */
    public static class CouponEntity {
        private String couponId;
        private String name;
        /**
         * A primitive int, so a count that was never set reads as 0 rather than null.
         */
        private int couponCount;
        private String title;
        private String type;

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCouponCount(int couponCount) {
            this.couponCount = couponCount;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCouponId() {
            return couponId;
        }

        public String getName() {
            return name;
        }

        public int getCouponCount() {
            return couponCount;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }
    }
}
