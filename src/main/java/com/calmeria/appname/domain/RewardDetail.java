/*
 * Models a reward response as a tree of private fields with setters and getters: the top level
 * carries code, msg, totalCount and a single DataEntity, which in turn holds the reward amount and
 * text, times, status, order ids and three nested entities for the shop, the shop user and the
 * user. Unlike the other domain types it neither extends BaseDomain nor implements Serializable,
 * and its nested classes are static, so each can be created without an enclosing instance. Setters
 * store the argument unchanged and getters return the stored value or reference, with no
 * validation, copying or derived state.
 */
package com.calmeria.appname.domain;

public class RewardDetail{

    /**
     * Stays 0 until setTotalCount is called, so a response lacking it cannot be told apart from a
     * real count of zero.
     */
    private int totalCount;

    /**
     * A single DataEntity, not a list; null until setData is called, so callers reading getData
     * must check for null before going deeper.
     */
    private DataEntity data;

    /**
     * code and msg are kept as raw Strings; nothing in this class checks or interprets them.
     */
    private String code;

    private String msg;

    /**
     * Setters store the value as given with no range check; a negative count is kept.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Stores the reference itself, so later changes made through the passed DataEntity's setters
     * show up through getData too.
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

    /**
     * Returns the same DataEntity object that was set, not a copy; mutating it through its setters
     * changes what this response holds.
     */
    public DataEntity getData() {
        return data;
    }

    /**
     * Returns null when no code was set, so a comparison should put the constant on the left or
     * check for null first.
     */
    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Static, so it can be created as new RewardDetail.DataEntity() with no enclosing
     * RewardDetail; its implicit no-argument constructor leaves every field at its default.
     */
    public static class DataEntity {

        /**
         * creationTime and payTime are plain Strings; no date parsing or format check happens
         * here, so ordering or comparing them depends on whatever text was stored.
         */
        private String creationTime;
        private String payTime;
        /**
         * A double, so amounts are held in binary floating point and may not add up exactly, e.g.
         * 0.1 + 0.2 gives 0.30000000000000004; it reads 0.0 when unset.
         */
        private double rewardAmount;
        private String rewardText;
        /**
         * shop, shopUser and user are separate nested objects, each null until its setter is
         * called, so a chained call like getShop().getName() throws a NullPointerException when
         * the shop is missing.
         */
        private ShopEntity shop;
        private ShopUserEntity shopUser;
        /**
         * An int status with no constants or checks here; unset it reads 0, the same as an
         * explicitly stored 0.
         */
        private int status;
        private UserEntity user;
        /**
         * userOrderId and userOrderRewardRecordId are both opaque Strings; this class does not
         * link them to RefOrder or any other type.
         */
        private String userOrderId;
        private String userOrderRewardRecordId;

        public void setCreationTime(String creationTime) {
            this.creationTime = creationTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        /**
         * Accepts any double, including negative values, NaN or infinity; nothing clamps or rounds
         * it.
         */
        public void setRewardAmount(double rewardAmount) {
            this.rewardAmount = rewardAmount;
        }

        public void setRewardText(String rewardText) {
            this.rewardText = rewardText;
        }

        /**
         * Keeps the given ShopEntity by reference; passing null clears the shop.
         */
        public void setShop(ShopEntity shop) {
            this.shop = shop;
        }

        public void setShopUser(ShopUserEntity shopUser) {
            this.shopUser = shopUser;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUser(UserEntity user) {
            this.user = user;
        }

        public void setUserOrderId(String userOrderId) {
            this.userOrderId = userOrderId;
        }

        public void setUserOrderRewardRecordId(String userOrderRewardRecordId) {
            this.userOrderRewardRecordId = userOrderRewardRecordId;
        }

        public String getCreationTime() {
            return creationTime;
        }

        public String getPayTime() {
            return payTime;
        }

        /**
         * Returns the raw double; no rounding or formatting is applied.
         */
        public double getRewardAmount() {
            return rewardAmount;
        }

        public String getRewardText() {
            return rewardText;
        }

        /**
         * Returns the nested shop object itself, so edits made through its setters change this
         * DataEntity's shop as well.
         */
        public ShopEntity getShop() {
            return shop;
        }

        public ShopUserEntity getShopUser() {
            return shopUser;
        }

        public int getStatus() {
            return status;
        }

        public UserEntity getUser() {
            return user;
        }

        public String getUserOrderId() {
            return userOrderId;
        }

        public String getUserOrderRewardRecordId() {
            return userOrderRewardRecordId;
        }

        /**
         * Static nested holder of shop attributes; every field is private and reached only through
         * its setter and getter pair.
         */
        public static class ShopEntity {

            private String address;
            private String avgpriceShow;
            /**
             * Latitude and longitude are Strings; converting them to numbers must be done outside
             * this class, where a null or empty value needs handling.
             */
            private String baiduLatitude;
            private String baiduLongitude;
            private String boss;
            /**
             * branchesNumber and shopStatusId are the only int fields in ShopEntity; both read 0
             * when absent.
             */
            private int branchesNumber;
            private String businessArea;
            private String businessHours;
            private String categorySubTags;
            private String city;
            /**
             * coupons, shopProducts, shopServiceManagers, shopUserRoleTO, specialOffers and
             * userCoupons are typed String, so whatever they carry is kept as text and any
             * structure inside must be read by the caller.
             */
            private String coupons;
            private String creationTime;
            private String description;
            /**
             * distanceShow and avgpriceShow are stored as given; nothing here computes them from
             * the coordinates or any price.
             */
            private String distanceShow;
            private String district;
            private String expirationTime;
            /**
             * The isX fields here are Strings, not booleans, so their getters are named
             * getIsCollection and so on, and an absent value is null rather than false.
             */
            private String isCollection;
            private String isDelete;
            private String isOpenCheckOutFun;
            private String isOpenDeliveryFun;
            private String isOpenOrderFun;
            private String isOpenReserveFun;
            private String logo;
            private String name;
            private String notification;
            private String phone;
            private String service;
            private String shopChargingMethod;
            private String shopId;
            private String shopProducts;
            private String shopServiceManagers;
            private int shopStatusId;
            /**
             * shopTotalCount and shopTotalScore are Strings; any arithmetic on them needs parsing,
             * and a null or non-numeric value makes Integer.parseInt or Double.parseDouble throw.
             */
            private String shopTotalCount;
            private String shopTotalScore;
            private String shopUserRoleTO;
            private String specialOffers;
            private String userCoupons;

            /**
             * All ShopEntity setters assign the argument directly; null and empty strings are
             * stored as is.
             */
            public void setAddress(String address) {
                this.address = address;
            }

            public void setAvgpriceShow(String avgpriceShow) {
                this.avgpriceShow = avgpriceShow;
            }

            public void setBaiduLatitude(String baiduLatitude) {
                this.baiduLatitude = baiduLatitude;
            }

            public void setBaiduLongitude(String baiduLongitude) {
                this.baiduLongitude = baiduLongitude;
            }

            public void setBoss(String boss) {
                this.boss = boss;
            }

            public void setBranchesNumber(int branchesNumber) {
                this.branchesNumber = branchesNumber;
            }

            public void setBusinessArea(String businessArea) {
                this.businessArea = businessArea;
            }

            public void setBusinessHours(String businessHours) {
                this.businessHours = businessHours;
            }

            public void setCategorySubTags(String categorySubTags) {
                this.categorySubTags = categorySubTags;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public void setCoupons(String coupons) {
                this.coupons = coupons;
            }

            public void setCreationTime(String creationTime) {
                this.creationTime = creationTime;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setDistanceShow(String distanceShow) {
                this.distanceShow = distanceShow;
            }

            public void setDistrict(String district) {
                this.district = district;
            }

            public void setExpirationTime(String expirationTime) {
                this.expirationTime = expirationTime;
            }

            public void setIsCollection(String isCollection) {
                this.isCollection = isCollection;
            }

            public void setIsDelete(String isDelete) {
                this.isDelete = isDelete;
            }

            public void setIsOpenCheckOutFun(String isOpenCheckOutFun) {
                this.isOpenCheckOutFun = isOpenCheckOutFun;
            }

            public void setIsOpenDeliveryFun(String isOpenDeliveryFun) {
                this.isOpenDeliveryFun = isOpenDeliveryFun;
            }

            public void setIsOpenOrderFun(String isOpenOrderFun) {
                this.isOpenOrderFun = isOpenOrderFun;
            }

            public void setIsOpenReserveFun(String isOpenReserveFun) {
                this.isOpenReserveFun = isOpenReserveFun;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNotification(String notification) {
                this.notification = notification;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setService(String service) {
                this.service = service;
            }

            public void setShopChargingMethod(String shopChargingMethod) {
                this.shopChargingMethod = shopChargingMethod;
            }

            public void setShopId(String shopId) {
                this.shopId = shopId;
            }

            public void setShopProducts(String shopProducts) {
                this.shopProducts = shopProducts;
            }

            public void setShopServiceManagers(String shopServiceManagers) {
                this.shopServiceManagers = shopServiceManagers;
            }

            public void setShopStatusId(int shopStatusId) {
                this.shopStatusId = shopStatusId;
            }

            public void setShopTotalCount(String shopTotalCount) {
                this.shopTotalCount = shopTotalCount;
            }

            public void setShopTotalScore(String shopTotalScore) {
                this.shopTotalScore = shopTotalScore;
            }

            public void setShopUserRoleTO(String shopUserRoleTO) {
                this.shopUserRoleTO = shopUserRoleTO;
            }

            public void setSpecialOffers(String specialOffers) {
                this.specialOffers = specialOffers;
            }

            public void setUserCoupons(String userCoupons) {
                this.userCoupons = userCoupons;
            }

            /**
             * Getters return the stored field untouched, null for anything never set.
             */
            public String getAddress() {
                return address;
            }

            public String getAvgpriceShow() {
                return avgpriceShow;
            }

            public String getBaiduLatitude() {
                return baiduLatitude;
            }

            public String getBaiduLongitude() {
                return baiduLongitude;
            }

            public String getBoss() {
                return boss;
            }

            public int getBranchesNumber() {
                return branchesNumber;
            }

            public String getBusinessArea() {
                return businessArea;
            }

            public String getBusinessHours() {
                return businessHours;
            }

            public String getCategorySubTags() {
                return categorySubTags;
            }

            public String getCity() {
                return city;
            }

            public String getCoupons() {
                return coupons;
            }

            public String getCreationTime() {
                return creationTime;
            }

            public String getDescription() {
                return description;
            }

            public String getDistanceShow() {
                return distanceShow;
            }

            public String getDistrict() {
                return district;
            }

            public String getExpirationTime() {
                return expirationTime;
            }

            /**
             * Named getIsCollection because the field is a String, so bean introspection sees a
             * String property called isCollection rather than a boolean collection flag.
             */
            public String getIsCollection() {
                return isCollection;
            }

            public String getIsDelete() {
                return isDelete;
            }

            public String getIsOpenCheckOutFun() {
                return isOpenCheckOutFun;
            }

            public String getIsOpenDeliveryFun() {
                return isOpenDeliveryFun;
            }

            public String getIsOpenOrderFun() {
                return isOpenOrderFun;
            }

            public String getIsOpenReserveFun() {
                return isOpenReserveFun;
            }

            public String getLogo() {
                return logo;
            }

            public String getName() {
                return name;
            }

            public String getNotification() {
                return notification;
            }

            public String getPhone() {
                return phone;
            }

            public String getService() {
                return service;
            }

            public String getShopChargingMethod() {
                return shopChargingMethod;
            }

            public String getShopId() {
                return shopId;
            }

            public String getShopProducts() {
                return shopProducts;
            }

            public String getShopServiceManagers() {
                return shopServiceManagers;
            }

            /**
             * Returns 0 when the status id was never set.
             */
            public int getShopStatusId() {
                return shopStatusId;
            }

            public String getShopTotalCount() {
                return shopTotalCount;
            }

            public String getShopTotalScore() {
                return shopTotalScore;
            }

            public String getShopUserRoleTO() {
                return shopUserRoleTO;
            }

            public String getSpecialOffers() {
                return specialOffers;
            }

            public String getUserCoupons() {
                return userCoupons;
            }
        }

        /**
         * Unlike the sibling entities, ShopUserEntity declares its fields public, so code can read
         * or assign them directly without the setters, and both paths write the same storage.
         */
        public static class ShopUserEntity {

            /**
             * gender is a String here while UserEntity uses a boolean, so moving a value between
             * the two shapes needs an explicit mapping.
             */
            public String gender;
            public String headPortrait;
            public String name;
            public String roleName;
            public String shopUserId;

            /**
             * These setters add no checks beyond what direct field assignment already allows.
             */
            public void setGender(String gender) {
                this.gender = gender;
            }

            public void setHeadPortrait(String headPortrait) {
                this.headPortrait = headPortrait;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setRoleName(String roleName) {
                this.roleName = roleName;
            }

            public void setShopUserId(String shopUserId) {
                this.shopUserId = shopUserId;
            }

            /**
             * Returns whatever was last written, whether through setGender or the public field.
             */
            public String getGender() {
                return gender;
            }

            public String getHeadPortrait() {
                return headPortrait;
            }

            public String getName() {
                return name;
            }

            public String getRoleName() {
                return roleName;
            }

            public String getShopUserId() {
                return shopUserId;
            }
        }

        /**
         * Static nested holder of user attributes with private fields and a setter and getter for
         * each.
         */
        public static class UserEntity {

            private String account;
            private String amountShow;
            private String birthday;
            /**
             * couponCount and amountShow are Strings, so counting or summing them requires parsing
             * first.
             */
            private String couponCount;
            private String email;
            /**
             * A primitive boolean, so it defaults to false and cannot express an unknown value.
             */
            private boolean gender;
            private String headPortrait;
            private String imPassWord;
            private String imUserid;
            private String mobileNumber;
            private String nickname;
            private String realName;
            private String registerSource;
            private String token;
            private String userId;

            public void setAccount(String account) {
                this.account = account;
            }

            public void setAmountShow(String amountShow) {
                this.amountShow = amountShow;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public void setCouponCount(String couponCount) {
                this.couponCount = couponCount;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            /**
             * Takes a primitive boolean, so a null from the source cannot be passed in and must be
             * resolved to true or false first.
             */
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

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setRealName(String realName) {
                this.realName = realName;
            }

            public void setRegisterSource(String registerSource) {
                this.registerSource = registerSource;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getAccount() {
                return account;
            }

            public String getAmountShow() {
                return amountShow;
            }

            public String getBirthday() {
                return birthday;
            }

            public String getCouponCount() {
                return couponCount;
            }

            public String getEmail() {
                return email;
            }

            /**
             * Boolean getter named with is, the form bean introspection expects for a primitive
             * boolean property called gender.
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

            public String getNickname() {
                return nickname;
            }

            public String getRealName() {
                return realName;
            }

            public String getRegisterSource() {
                return registerSource;
            }

            public String getToken() {
                return token;
            }

            public String getUserId() {
                return userId;
            }
        }
    }
}
