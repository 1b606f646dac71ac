/*
 * Holds one reward-order response as a tree of plain mutable objects. The top level carries
 * totalCount, code and msg next to a single DataEntity. That DataEntity pairs a systemWalletAmount
 * with one RewardOrderBeanEntity, which in turn points at a ShopEntity, a ShopUserEntity and a
 * UserEntity. Every member is a private field behind a public setter and getter that store and
 * return the value unchanged, with no validation or derived state. The nested classes are static,
 * so each can be built on its own and attached with its parent's setter in any order. An unset
 * reference reads back as null, an unset int or double as zero, and an unset boolean as false.
 */
package com.calmeria.appname.domain;

/**
 * Callers reach the reward fields through getData().getRewardOrderBean(). Each step of that chain
 * returns null until its setter has run, so on a fresh instance the second call throws
 * NullPointerException.
 */
public class RewardOrderBean {

    /**
     * Kept apart from data, which holds one DataEntity rather than a list. Nothing here links the
     * two values, and an unset count reads 0.
     */
    private int totalCount;
    private DataEntity data;
    /**
     * code and msg are Strings, so compare code with equals rather than ==: == tests object
     * identity, and two equal strings built separately can be different objects. The class gives
     * no meaning to any particular code value.
     */
    private String code;
    private String msg;

    /**
     * Stores the value as given; negative counts are not rejected.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Keeps the caller's reference rather than a copy, so later changes made to that DataEntity
     * show through getData. Passing null clears it.
     */
    public void setData(DataEntity data) {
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

    public DataEntity getData() {
        return data;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Static nested, so it is created with new RewardOrderBean.DataEntity() and needs no outer
     * instance. It ties the wallet amount to the single reward order.
     */
    public static class DataEntity {

        /**
         * Held as a double, so decimal sums are inexact: 0.1 + 0.2 yields 0.30000000000000004.
         * Round before display, and avoid exact equality checks on this value.
         */
        private double systemWalletAmount;
        private RewardOrderBeanEntity rewardOrderBean;

        public void setSystemWalletAmount(double systemWalletAmount) {
            this.systemWalletAmount = systemWalletAmount;
        }

        /**
         * Replacing the order here only changes this DataEntity's reference; any other holder of
         * the previous RewardOrderBeanEntity still sees that old object.
         */
        public void setRewardOrderBean(RewardOrderBeanEntity rewardOrderBean) {
            this.rewardOrderBean = rewardOrderBean;
        }

        public double getSystemWalletAmount() {
            return systemWalletAmount;
        }

        public RewardOrderBeanEntity getRewardOrderBean() {
            return rewardOrderBean;
        }

        /**
         * One reward order with its amount, text, status, ids and times, plus references to a
         * shop, a shop user and a user. Each of those three references stays null until its setter
         * is called, so readers must check before dereferencing.
         */
        public static class RewardOrderBeanEntity {

            private ShopEntity shop;
            private ShopUserEntity shopUser;
            /**
             * A double here, but RewardTemplateBean.DataEntity keeps rewardAmount as a String, so
             * moving a value across needs Double.parseDouble or String.valueOf. parseDouble throws
             * NumberFormatException on non-numeric text and NullPointerException on null.
             */
            private double rewardAmount;
            private String rewardText;
            /**
             * No constants define the meaning of status values. An unset status reads 0, which
             * cannot be told apart from a status explicitly set to 0.
             */
            private int status;
            /**
             * userOrderId and userOrderRewardRecordId are separate id strings; the class enforces
             * no format on either and no relation between them.
             */
            private String userOrderId;
            private String userOrderRewardRecordId;

            /**
             * These payTime accessors sit above the payTime field. Java lets methods use instance
             * fields declared later in the class, so this placement has no effect.
             */
            public String getPayTime() {
                return payTime;
            }

            public void setPayTime(String payTime) {
                this.payTime = payTime;
            }

            /**
             * creationTime and payTime are raw strings that are never parsed or checked. String
             * compareTo only matches time order when both values share one fixed-width, year-first
             * layout; otherwise parse them before sorting.
             */
            private String creationTime;
            private String payTime;
            private UserEntity user;

            /**
             * Entity setters store the reference as given. One ShopEntity can therefore be shared
             * by several orders, and a change made through one order is seen by all of them.
             */
            public void setShop(ShopEntity shop) {
                this.shop = shop;
            }

            public void setShopUser(ShopUserEntity shopUser) {
                this.shopUser = shopUser;
            }

            public void setRewardAmount(double rewardAmount) {
                this.rewardAmount = rewardAmount;
            }

            public void setRewardText(String rewardText) {
                this.rewardText = rewardText;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setUserOrderId(String userOrderId) {
                this.userOrderId = userOrderId;
            }

            public void setUserOrderRewardRecordId(String userOrderRewardRecordId) {
                this.userOrderRewardRecordId = userOrderRewardRecordId;
            }

            public void setCreationTime(String creationTime) {
                this.creationTime = creationTime;
            }

            public void setUser(UserEntity user) {
                this.user = user;
            }

            public ShopEntity getShop() {
                return shop;
            }

            public ShopUserEntity getShopUser() {
                return shopUser;
            }

            /**
             * Returns 0.0 both when the amount was never set and when it was set to zero; nothing
             * here tells these two cases apart.
             */
            public double getRewardAmount() {
                return rewardAmount;
            }

            public String getRewardText() {
                return rewardText;
            }

            public int getStatus() {
                return status;
            }

            public String getUserOrderId() {
                return userOrderId;
            }

            public String getUserOrderRewardRecordId() {
                return userOrderRewardRecordId;
            }

            public String getCreationTime() {
                return creationTime;
            }

            public UserEntity getUser() {
                return user;
            }

            /**
             * Shop snapshot attached to an order. Every field is a String except shopStatusId and
             * branchesNumber, which are ints. Store, by contrast, types the feature flags as
             * booleans and holds lists for products, offers, tags and managers, so copying between
             * the two needs per-field conversion.
             */
            public static class ShopEntity {

                private String boss;
                private String phone;
                private String city;
                private String district;
                private String businessArea;
                private String address;
                private String name;
                /**
                 * Coordinates are kept as text; numeric use needs Double.parseDouble, which fails
                 * on null or non-numeric values.
                 */
                private String baiduLongitude;
                private String baiduLatitude;
                private String businessHours;
                private String notification;
                private String description;
                private String shopChargingMethod;
                private String service;
                /**
                 * These flag-like fields are Strings, and the class defines no true or false
                 * spelling. Boolean.parseBoolean returns true only for "true", ignoring case, and
                 * returns false for anything else, including null.
                 */
                private String isDelete;
                private String isCollection;
                private String isOpenOrderFun;
                private String isOpenReserveFun;
                private String isOpenDeliveryFun;
                private String isOpenCheckOutFun;
                private String shopUserRoleTO;
                /**
                 * An int here and in Shop, but a String in Store and ShopBean.
                 */
                private int shopStatusId;
                private String shopId;
                private String logo;
                private String creationTime;
                /**
                 * shopProducts, specialOffers, coupons, userCoupons, categorySubTags and
                 * shopServiceManagers are single Strings here. Any list structure they carry is
                 * not parsed by this class.
                 */
                private String shopProducts;
                private String specialOffers;
                /**
                 * Count and score are held as text, so arithmetic or sorting needs parsing by the
                 * caller.
                 */
                private String shopTotalCount;
                private String shopTotalScore;
                private String avgpriceShow;
                private String distanceShow;
                private String coupons;
                private String expirationTime;
                private String userCoupons;
                /**
                 * An int here, but a String in Shop and Store.
                 */
                private int branchesNumber;
                private String categorySubTags;
                private String shopServiceManagers;

                public void setBoss(String boss) {
                    this.boss = boss;
                }

                public void setPhone(String phone) {
                    this.phone = phone;
                }

                public void setCity(String city) {
                    this.city = city;
                }

                public void setDistrict(String district) {
                    this.district = district;
                }

                public void setBusinessArea(String businessArea) {
                    this.businessArea = businessArea;
                }

                public void setAddress(String address) {
                    this.address = address;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setBaiduLongitude(String baiduLongitude) {
                    this.baiduLongitude = baiduLongitude;
                }

                public void setBaiduLatitude(String baiduLatitude) {
                    this.baiduLatitude = baiduLatitude;
                }

                public void setBusinessHours(String businessHours) {
                    this.businessHours = businessHours;
                }

                public void setNotification(String notification) {
                    this.notification = notification;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public void setShopChargingMethod(String shopChargingMethod) {
                    this.shopChargingMethod = shopChargingMethod;
                }

                public void setService(String service) {
                    this.service = service;
                }

                /**
                 * Accepts any string, including null; no fixed set of values is checked.
                 */
                public void setIsDelete(String isDelete) {
                    this.isDelete = isDelete;
                }

                public void setIsCollection(String isCollection) {
                    this.isCollection = isCollection;
                }

                public void setIsOpenOrderFun(String isOpenOrderFun) {
                    this.isOpenOrderFun = isOpenOrderFun;
                }

                public void setIsOpenReserveFun(String isOpenReserveFun) {
                    this.isOpenReserveFun = isOpenReserveFun;
                }

                public void setIsOpenDeliveryFun(String isOpenDeliveryFun) {
                    this.isOpenDeliveryFun = isOpenDeliveryFun;
                }

                public void setIsOpenCheckOutFun(String isOpenCheckOutFun) {
                    this.isOpenCheckOutFun = isOpenCheckOutFun;
                }

                public void setShopUserRoleTO(String shopUserRoleTO) {
                    this.shopUserRoleTO = shopUserRoleTO;
                }

                /**
                 * Takes an int, so a String status from Store or ShopBean must first pass through
                 * Integer.parseInt. That call throws NumberFormatException for non-integer text
                 * such as "1.0".
                 */
                public void setShopStatusId(int shopStatusId) {
                    this.shopStatusId = shopStatusId;
                }

                public void setShopId(String shopId) {
                    this.shopId = shopId;
                }

                public void setLogo(String logo) {
                    this.logo = logo;
                }

                public void setCreationTime(String creationTime) {
                    this.creationTime = creationTime;
                }

                public void setShopProducts(String shopProducts) {
                    this.shopProducts = shopProducts;
                }

                public void setSpecialOffers(String specialOffers) {
                    this.specialOffers = specialOffers;
                }

                public void setShopTotalCount(String shopTotalCount) {
                    this.shopTotalCount = shopTotalCount;
                }

                public void setShopTotalScore(String shopTotalScore) {
                    this.shopTotalScore = shopTotalScore;
                }

                public void setAvgpriceShow(String avgpriceShow) {
                    this.avgpriceShow = avgpriceShow;
                }

                public void setDistanceShow(String distanceShow) {
                    this.distanceShow = distanceShow;
                }

                public void setCoupons(String coupons) {
                    this.coupons = coupons;
                }

                public void setExpirationTime(String expirationTime) {
                    this.expirationTime = expirationTime;
                }

                public void setUserCoupons(String userCoupons) {
                    this.userCoupons = userCoupons;
                }

                public void setBranchesNumber(int branchesNumber) {
                    this.branchesNumber = branchesNumber;
                }

                public void setCategorySubTags(String categorySubTags) {
                    this.categorySubTags = categorySubTags;
                }

                public void setShopServiceManagers(String shopServiceManagers) {
                    this.shopServiceManagers = shopServiceManagers;
                }

                public String getBoss() {
                    return boss;
                }

                public String getPhone() {
                    return phone;
                }

                public String getCity() {
                    return city;
                }

                public String getDistrict() {
                    return district;
                }

                public String getBusinessArea() {
                    return businessArea;
                }

                public String getAddress() {
                    return address;
                }

                public String getName() {
                    return name;
                }

                public String getBaiduLongitude() {
                    return baiduLongitude;
                }

                public String getBaiduLatitude() {
                    return baiduLatitude;
                }

                public String getBusinessHours() {
                    return businessHours;
                }

                public String getNotification() {
                    return notification;
                }

                public String getDescription() {
                    return description;
                }

                public String getShopChargingMethod() {
                    return shopChargingMethod;
                }

                public String getService() {
                    return service;
                }

                /**
                 * Uses the get prefix because the field is a String. UserEntity's boolean gender,
                 * by contrast, is read through isGender.
                 */
                public String getIsDelete() {
                    return isDelete;
                }

                public String getIsCollection() {
                    return isCollection;
                }

                public String getIsOpenOrderFun() {
                    return isOpenOrderFun;
                }

                public String getIsOpenReserveFun() {
                    return isOpenReserveFun;
                }

                public String getIsOpenDeliveryFun() {
                    return isOpenDeliveryFun;
                }

                public String getIsOpenCheckOutFun() {
                    return isOpenCheckOutFun;
                }

                public String getShopUserRoleTO() {
                    return shopUserRoleTO;
                }

                public int getShopStatusId() {
                    return shopStatusId;
                }

                public String getShopId() {
                    return shopId;
                }

                public String getLogo() {
                    return logo;
                }

                public String getCreationTime() {
                    return creationTime;
                }

                public String getShopProducts() {
                    return shopProducts;
                }

                public String getSpecialOffers() {
                    return specialOffers;
                }

                public String getShopTotalCount() {
                    return shopTotalCount;
                }

                public String getShopTotalScore() {
                    return shopTotalScore;
                }

                public String getAvgpriceShow() {
                    return avgpriceShow;
                }

                public String getDistanceShow() {
                    return distanceShow;
                }

                public String getCoupons() {
                    return coupons;
                }

                public String getExpirationTime() {
                    return expirationTime;
                }

                public String getUserCoupons() {
                    return userCoupons;
                }

                public int getBranchesNumber() {
                    return branchesNumber;
                }

                public String getCategorySubTags() {
                    return categorySubTags;
                }

                public String getShopServiceManagers() {
                    return shopServiceManagers;
                }
            }

            /**
             * Shop-side person linked to the order, with five String fields and no validation.
             */
            public static class ShopUserEntity {
                private String name;
                /**
                 * A String here, but UserEntity keeps gender as a boolean, so the two cannot be
                 * copied directly.
                 */
                private String gender;
                private String roleName;
                private String headPortrait;
                private String shopUserId;

                public void setName(String name) {
                    this.name = name;
                }

                public void setGender(String gender) {
                    this.gender = gender;
                }

                public void setRoleName(String roleName) {
                    this.roleName = roleName;
                }

                public void setHeadPortrait(String headPortrait) {
                    this.headPortrait = headPortrait;
                }

                public void setShopUserId(String shopUserId) {
                    this.shopUserId = shopUserId;
                }

                public String getName() {
                    return name;
                }

                public String getGender() {
                    return gender;
                }

                public String getRoleName() {
                    return roleName;
                }

                public String getHeadPortrait() {
                    return headPortrait;
                }

                public String getShopUserId() {
                    return shopUserId;
                }
            }

            /**
             * Account holder linked to the order. All fields are Strings except gender, and each
             * is stored exactly as set.
             */
            public static class UserEntity {

                /**
                 * account, mobileNumber, email and userId are independent strings; nothing checks
                 * their format or whether they agree with each other.
                 */
                private String account;
                private String nickname;
                private String birthday;
                private String email;
                /**
                 * Defaults to false, so a user whose gender was never set reads the same as one
                 * explicitly set to false.
                 */
                private boolean gender;
                private String headPortrait;
                private String imPassWord;
                private String imUserid;
                private String mobileNumber;
                private String realName;
                private String registerSource;
                private String userId;
                /**
                 * Kept as text, so Integer.parseInt is needed before counting; it throws
                 * NumberFormatException on null or non-digit input.
                 */
                private String couponCount;
                private String token;

                public void setAccount(String account) {
                    this.account = account;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public void setBirthday(String birthday) {
                    this.birthday = birthday;
                }

                public void setEmail(String email) {
                    this.email = email;
                }

                public void setGender(boolean gender) {
                    this.gender = gender;
                }

                public void setHeadPortrait(String headPortrait) {
                    this.headPortrait = headPortrait;
                }

                public void setImPassWord(String imPassWord) {
                    this.imPassWord = imPassWord;
                }

                public void setImUserid(String imUserid) {
                    this.imUserid = imUserid;
                }

                public void setMobileNumber(String mobileNumber) {
                    this.mobileNumber = mobileNumber;
                }

                public void setRealName(String realName) {
                    this.realName = realName;
                }

                public void setRegisterSource(String registerSource) {
                    this.registerSource = registerSource;
                }

                public void setUserId(String userId) {
                    this.userId = userId;
                }

                public void setCouponCount(String couponCount) {
                    this.couponCount = couponCount;
                }

                public void setToken(String token) {
                    this.token = token;
                }

                public String getAccount() {
                    return account;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getBirthday() {
                    return birthday;
                }

                public String getEmail() {
                    return email;
                }

                /**
                 * JavaBeans introspection treats an is-prefixed getter as the read method for a
                 * boolean property, so this exposes a property named gender.
                 */
                public boolean isGender() {
                    return gender;
                }

                public String getHeadPortrait() {
                    return headPortrait;
                }

                public String getImPassWord() {
                    return imPassWord;
                }

                public String getImUserid() {
                    return imUserid;
                }

                public String getMobileNumber() {
                    return mobileNumber;
                }

                public String getRealName() {
                    return realName;
                }

                public String getRegisterSource() {
                    return registerSource;
                }

                public String getUserId() {
                    return userId;
                }

                public String getCouponCount() {
                    return couponCount;
                }

                /**
                 * Returns the token exactly as stored; nothing in this class refreshes or expires
                 * it.
                 */
                public String getToken() {
                    return token;
                }
            }
        }
    }
}
