/*
 * Wraps a list of goods entries, each holding shop id, product name, discount price, image name,
 * unit and description, all kept private and reached only through getters and setters. The outer
 * list stays null until setGoods runs, and getGoods returns that same list reference, so changes
 * made through it show in this object.
 */
package com.calmeria.appname.domain;

import java.util.List;

public class IMGoodsResult {


    /**
     * goods : [{"shopId":"6620a11bc6e249d1123ba5","productName":"小龙虾","discountPrice":100,"productImage":"1bc285222b9a4363d83eb5.gif","productUnit":"盒"}]
     */
    private List<GoodsEntity> goods;

    public void setGoods(List<GoodsEntity> goods) {
        this.goods = goods;
    }

    public List<GoodsEntity> getGoods() {
        return goods;
    }

    /**
     * Static nested class, so entries can be built without an enclosing IMGoodsResult; each field
     * stays null until its setter is called.
     */
    public static class GoodsEntity {
        /**
         * shopId : 6620a11bc6e249d1123ba5
         * productName : 小龙虾
         * discountPrice : 100.0
         * productImage : 1bc285222b9a4363d83eb5.gif
         * productUnit : 盒
         */
        private String shopId;
        private String productName;
        /**
         * Kept as a String, not a number, so any price arithmetic must parse it first.
         */
        private String discountPrice;
        private String productImage;
        private String productUnit;
        /**
         * Not part of the sample above; like the other fields it is null until setDesCription
         * runs.
         */
        private String desCription;

        public String getDesCription() {
            return desCription;
        }

        public void setDesCription(String desCription) {
            this.desCription = desCription;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public void setProductImage(String productImage) {
            this.productImage = productImage;
        }

        public void setDiscountPrice(String discountPrice) {
            this.discountPrice = discountPrice;
        }

        public void setProductUnit(String productUnit) {
            this.productUnit = productUnit;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getShopId() {
            return shopId;
        }

        public String getProductImage() {
            return productImage;
        }

        public String getDiscountPrice() {
            return discountPrice;
        }

        public String getProductUnit() {
            return productUnit;
        }

        public String getProductName() {
            return productName;
        }
    }
}
