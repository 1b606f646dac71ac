/*
 * Models a paged result of customer records, each of which may carry the shop it belongs to, as
 * three nested mutable beans with no logic beyond plain field access. The outer bean pairs a code
 * and message with a total count and a list of DataEntity rows, and each DataEntity may point at
 * one ShopEntity. No setter checks or converts its argument, and no field has an initialiser. A
 * fresh instance therefore reads 0 for ints, false for booleans and null for every String, list
 * and nested object until the matching setter runs. Accessors can be called in any order.
 */
package com.calmeria.appname.domain;

import java.util.List;

/**
 * Nothing ties totalCount to the size of data, so a bean may hold a totalCount of 40 beside a list
 * of 10 rows; callers needing either value must read it separately.
 */
public class StoreCustomerServiceBean {

    /**
     * Set independently of the list and left at 0 if setTotalCount is never called, so 0 cannot
     * tell an empty result from an unset one.
     */
    private int totalCount;
    /**
     * Kept as a String, not a number, so any check against a particular code has to compare text
     * with equals rather than ==.
     */
    private String code;
    /**
     * Free text that goes with code; it stays null until setMsg is called.
     */
    private String msg;
    /**
     * The row list stays null until setData runs, so any loop over getData() must check for null
     * before iterating.
     */
    private List<DataEntity> data;

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Stores the caller's list reference itself, not a copy, so later changes the caller makes to
     * that list show up through getData.
     */
    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Returns the same stored list reference, so adding or removing rows through the result
     * changes this bean's contents directly.
     */
    public List<DataEntity> getData() {
        return data;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * One customer row holding identity, contact and messaging ids as Strings, an int status, a
     * boolean gender and an optional nested shop; being static, it can be built without an outer
     * bean.
     */
    public static class DataEntity {

        private String mobilePhone;
        /**
         * No range check is applied, and an unset row reads 0, which cannot be told apart from an
         * explicitly stored 0.
         */
        private int status;
        private String email;
        private String userId;
        private String name;
        /**
         * Read through isGender rather than getGender, following the JavaBean rule for boolean
         * properties; an unset row reads false.
         */
        private boolean gender;
        /**
         * Kept as an unparsed String with no date format enforced here, so any parsing and its
         * failure handling belong to the caller.
         */
        private String creationTime;
        /**
         * Its setter and getter use this exact spelling, so any name-based property mapping has to
         * use fristPinyin as written.
         */
        private String fristPinyin;
        private String headPortrait;
        /**
         * Uses a lowercase id, unlike userId and shopUserId, and its accessors setImUserid and
         * getImUserid follow that same casing.
         */
        private String imUserid;
        private String shopUserId;
        private String myServiceManager;
        /**
         * Null when no shop has been set, so a chained call such as getShop().getName() needs a
         * null check on getShop() first.
         */
        private ShopEntity shop;

        public void setMyServiceManager(String myServiceManager) {
            this.myServiceManager = myServiceManager;
        }

        public void setShop(ShopEntity shop) {
            this.shop = shop;
        }

        public void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setGender(boolean gender) {
            this.gender = gender;
        }

        public void setCreationTime(String creationTime) {
            this.creationTime = creationTime;
        }

        public void setFristPinyin(String fristPinyin) {
            this.fristPinyin = fristPinyin;
        }

        public void setHeadPortrait(String headPortrait) {
            this.headPortrait = headPortrait;
        }

        public void setImUserid(String imUserid) {
            this.imUserid = imUserid;
        }

        public void setShopUserId(String shopUserId) {
            this.shopUserId = shopUserId;
        }

        public String getMyServiceManager() {
            return myServiceManager;
        }

        public ShopEntity getShop() {
            return shop;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public int getStatus() {
            return status;
        }

        public String getEmail() {
            return email;
        }

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public boolean isGender() {
            return gender;
        }

        public String getCreationTime() {
            return creationTime;
        }

        public String getFristPinyin() {
            return fristPinyin;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }

        public String getImUserid() {
            return imUserid;
        }

        public String getShopUserId() {
            return shopUserId;
        }

        /**
         * Shop profile in which every field except shopStatusId and branchesNumber is a String, so
         * values that read as numbers, flags or coordinates reach callers as raw text to be parsed
         * where needed.
         */
        public static class ShopEntity {

            private String shopId;
            private String name;
            private String logo;
            private String phone;
            private String businessArea;
            private String avgpriceShow;
            private String businessHours;
            private String expirationTime;
            private String shopUserRoleTO;
            private String boss;
            /**
             * Held as text, so a caller that sorts or compares scores must parse it first;
             * Double.parseDouble throws NullPointerException on null and NumberFormatException on
             * non-numeric text.
             */
            private String shopTotalScore;
            private String categorySubTags;
            private String district;
            private String city;
            /**
             * This and the isOpen...Fun fields are Strings, not booleans, so their accessors are
             * named getIsDelete and the like, and a yes/no reading has to come from comparing
             * text.
             */
            private String isDelete;
            /**
             * One of only two int fields in this class; an unset shop reads 0 here.
             */
            private int shopStatusId;
            private String creationTime;
            private String shopChargingMethod;
            private String isOpenReserveFun;
            private String isOpenOrderFun;
            /**
             * Longitude and latitude are two separate Strings, so building a position means
             * parsing both and handling either one being null or non-numeric.
             */
            private String baiduLongitude;
            private String baiduLatitude;
            private String isOpenCheckOutFun;
            private String isOpenDeliveryFun;
            private String address;
            private String description;
            private String specialOffers;
            private String notification;
            /**
             * Typed as a String here, whereas the outer bean's totalCount is an int, so the two
             * cannot be compared without converting one of them.
             */
            private String shopTotalCount;
            /**
             * This field and the two after it are single Strings rather than lists, so any
             * collection they carry arrives as unparsed text.
             */
            private String service;
            private String shopProducts;
            private String shopServiceManagers;

            /**
             * Stored exactly as given; no distance is computed or converted in this class.
             */
            private String distanceShow;

            /**
             * Like the product and manager fields, both coupon fields are plain Strings rather
             * than typed collections.
             */
            private String coupons;
            private String userCoupons;
            /**
             * The second int field; it defaults to 0 and accepts negative values, since
             * setBranchesNumber does no range check.
             */
            private int branchesNumber;

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setShopUserRoleTO(String shopUserRoleTO) {
                this.shopUserRoleTO = shopUserRoleTO;
            }

            public void setCategorySubTags(String categorySubTags) {
                this.categorySubTags = categorySubTags;
            }

            public void setShopTotalScore(String shopTotalScore) {
                this.shopTotalScore = shopTotalScore;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public void setIsDelete(String isDelete) {
                this.isDelete = isDelete;
            }

            public void setCoupons(String coupons) {
                this.coupons = coupons;
            }

            public void setIsOpenReserveFun(String isOpenReserveFun) {
                this.isOpenReserveFun = isOpenReserveFun;
            }

            public void setBusinessArea(String businessArea) {
                this.businessArea = businessArea;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setShopId(String shopId) {
                this.shopId = shopId;
            }

            public void setBusinessHours(String businessHours) {
                this.businessHours = businessHours;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNotification(String notification) {
                this.notification = notification;
            }

            public void setCreationTime(String creationTime) {
                this.creationTime = creationTime;
            }

            public void setDistrict(String district) {
                this.district = district;
            }

            public void setBaiduLongitude(String baiduLongitude) {
                this.baiduLongitude = baiduLongitude;
            }

            public void setAvgpriceShow(String avgpriceShow) {
                this.avgpriceShow = avgpriceShow;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public void setSpecialOffers(String specialOffers) {
                this.specialOffers = specialOffers;
            }

            public void setIsOpenOrderFun(String isOpenOrderFun) {
                this.isOpenOrderFun = isOpenOrderFun;
            }

            public void setBoss(String boss) {
                this.boss = boss;
            }

            public void setIsOpenCheckOutFun(String isOpenCheckOutFun) {
                this.isOpenCheckOutFun = isOpenCheckOutFun;
            }

            public void setShopChargingMethod(String shopChargingMethod) {
                this.shopChargingMethod = shopChargingMethod;
            }

            public void setDistanceShow(String distanceShow) {
                this.distanceShow = distanceShow;
            }

            public void setIsOpenDeliveryFun(String isOpenDeliveryFun) {
                this.isOpenDeliveryFun = isOpenDeliveryFun;
            }

            public void setShopStatusId(int shopStatusId) {
                this.shopStatusId = shopStatusId;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setExpirationTime(String expirationTime) {
                this.expirationTime = expirationTime;
            }

            public void setUserCoupons(String userCoupons) {
                this.userCoupons = userCoupons;
            }

            public void setService(String service) {
                this.service = service;
            }

            public void setShopTotalCount(String shopTotalCount) {
                this.shopTotalCount = shopTotalCount;
            }

            public void setBranchesNumber(int branchesNumber) {
                this.branchesNumber = branchesNumber;
            }

            public void setShopServiceManagers(String shopServiceManagers) {
                this.shopServiceManagers = shopServiceManagers;
            }

            public void setShopProducts(String shopProducts) {
                this.shopProducts = shopProducts;
            }

            public void setBaiduLatitude(String baiduLatitude) {
                this.baiduLatitude = baiduLatitude;
            }

            public String getPhone() {
                return phone;
            }

            public String getShopUserRoleTO() {
                return shopUserRoleTO;
            }

            public String getCategorySubTags() {
                return categorySubTags;
            }

            public String getShopTotalScore() {
                return shopTotalScore;
            }

            public String getCity() {
                return city;
            }

            public String getIsDelete() {
                return isDelete;
            }

            public String getCoupons() {
                return coupons;
            }

            public String getIsOpenReserveFun() {
                return isOpenReserveFun;
            }

            public String getBusinessArea() {
                return businessArea;
            }

            public String getDescription() {
                return description;
            }

            public String getShopId() {
                return shopId;
            }

            public String getBusinessHours() {
                return businessHours;
            }

            public String getName() {
                return name;
            }

            public String getNotification() {
                return notification;
            }

            public String getCreationTime() {
                return creationTime;
            }

            public String getDistrict() {
                return district;
            }

            public String getBaiduLongitude() {
                return baiduLongitude;
            }

            public String getAvgpriceShow() {
                return avgpriceShow;
            }

            public String getLogo() {
                return logo;
            }

            public String getSpecialOffers() {
                return specialOffers;
            }

            public String getIsOpenOrderFun() {
                return isOpenOrderFun;
            }

            public String getBoss() {
                return boss;
            }

            public String getIsOpenCheckOutFun() {
                return isOpenCheckOutFun;
            }

            public String getShopChargingMethod() {
                return shopChargingMethod;
            }

            public String getDistanceShow() {
                return distanceShow;
            }

            public String getIsOpenDeliveryFun() {
                return isOpenDeliveryFun;
            }

            public int getShopStatusId() {
                return shopStatusId;
            }

            public String getAddress() {
                return address;
            }

            public String getExpirationTime() {
                return expirationTime;
            }

            public String getUserCoupons() {
                return userCoupons;
            }

            public String getService() {
                return service;
            }

            public String getShopTotalCount() {
                return shopTotalCount;
            }

            public int getBranchesNumber() {
                return branchesNumber;
            }

            public String getShopServiceManagers() {
                return shopServiceManagers;
            }

            public String getShopProducts() {
                return shopProducts;
            }

            public String getBaiduLatitude() {
                return baiduLatitude;
            }
        }
    }
}
