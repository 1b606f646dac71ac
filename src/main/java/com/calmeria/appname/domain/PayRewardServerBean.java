/*
 * Reward payment response: a code, a message and an integer total count, plus a DataEntity with
 * order id, amount, client IP, pay type and the Alipay and WeChat settings. Every field is private
 * and reached only through plain setters and getters that assign or return it with no checks or
 * copies. On a fresh instance the getters return null for the strings and data, and 0 for
 * totalCount.
 */
package com.calmeria.appname.domain;

public class PayRewardServerBean {
    /**
     * code : 100
     * msg : 错误信息
     * totalCount : 0
     */

    private String code;
    private String msg;
    /**
     * An int here, unlike the String totalCount in BaseDomain, so it reads 0 when unset rather
     * than null.
     */
    private int totalCount;
    /**
     * orderId : 968f4aec2e4f4499b985ea
     * amount : 19.9
     * ipAddr : 127.0.0.1
     * payType : WeChatNotify
     * alipaySellerId :
     * alipayPartner :
     * alipayPublicKey :
     * alipayNotifyUrl :
     * weChatAppId :
     * weChatMchId :
     * weChatNotifyUrl :
     */

    private DataEntity data;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Stores the given reference as is, so later changes to that DataEntity are visible through
     * getData; passing null clears it.
     */
    public void setData(DataEntity data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns 0 both for an empty list and when no count was ever set, so callers cannot tell the
     * two apart.
     */
    public int getTotalCount() {
        return totalCount;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Static nested class, so it can be created without an outer instance; nothing here checks
     * which of its Alipay or WeChat fields are filled for a given payType.
     */
    public static class DataEntity {
        private String orderId;
        /**
         * Primitive double, so a decimal sum such as the 19.9 in the sample above is held as
         * binary floating point and may not be exact; it reads 0.0 when unset.
         */
        private double amount;
        private String ipAddr;
        /**
         * Plain String with no fixed set of values here; the sample above shows WeChatNotify.
         */
        private String payType;
        private String alipaySellerId;
        private String alipayPartner;
        private String alipayPublicKey;
        private String alipayNotifyUrl;
        private String weChatAppId;
        private String weChatMchId;
        private String weChatNotifyUrl;

        /**
         * Like every setter in this class, assigns without validating, so null or empty strings
         * are accepted.
         */
        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setIpAddr(String ipAddr) {
            this.ipAddr = ipAddr;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public void setAlipaySellerId(String alipaySellerId) {
            this.alipaySellerId = alipaySellerId;
        }

        public void setAlipayPartner(String alipayPartner) {
            this.alipayPartner = alipayPartner;
        }

        public void setAlipayPublicKey(String alipayPublicKey) {
            this.alipayPublicKey = alipayPublicKey;
        }

        public void setAlipayNotifyUrl(String alipayNotifyUrl) {
            this.alipayNotifyUrl = alipayNotifyUrl;
        }

        public void setWeChatAppId(String weChatAppId) {
            this.weChatAppId = weChatAppId;
        }

        public void setWeChatMchId(String weChatMchId) {
            this.weChatMchId = weChatMchId;
        }

        public void setWeChatNotifyUrl(String weChatNotifyUrl) {
            this.weChatNotifyUrl = weChatNotifyUrl;
        }

        public String getOrderId() {
            return orderId;
        }

        public double getAmount() {
            return amount;
        }

        public String getIpAddr() {
            return ipAddr;
        }

        public String getPayType() {
            return payType;
        }

        public String getAlipaySellerId() {
            return alipaySellerId;
        }

        public String getAlipayPartner() {
            return alipayPartner;
        }

        public String getAlipayPublicKey() {
            return alipayPublicKey;
        }

        public String getAlipayNotifyUrl() {
            return alipayNotifyUrl;
        }

        public String getWeChatAppId() {
            return weChatAppId;
        }

        public String getWeChatMchId() {
            return weChatMchId;
        }

        public String getWeChatNotifyUrl() {
            return weChatNotifyUrl;
        }
    }
}
