/*
 * Order detail response that inherits code, msg, date and totalCount from BaseDomain and carries
 * an OrderDetailResult with shop, order, coupon and money fields, where the coupon worth, total
 * money and unit price each come as a double and as a display string.
 */
package com.calmeria.appname.domain;

public class OrderDetail extends BaseDomain {

	// "data": {
	// "userOrderBean": {
	// "shopId": "a60df42a49884c389deddf",
	// "userOrderId": "7f7622de8e95425ca99798", //订单ID
	// "orderStatusId": 603,
	// "orderTypeId": 704,
	// "creationTime": "2016-01-22 10:00",
	// "getMealTime": "30",
	// "santosUserCount": 1,
	// "orderStatusShow": "订座中",
	// "orderTypeShow": "在线点菜",
	// "remark":""
	// },

	public OrderDetailResult data;

	/**
	 * Inner, non-static class, so each instance is tied to an enclosing OrderDetail.
	 */
	public class OrderDetailResult {

		public String shopId;
		public String shopName;
		public String userOrderId;
		public int orderStatusId;
		/**
		 * Primitive int, as are orderStatusId and couponTypeId, so these read 0 rather than null
		 * when absent.
		 */
		public int amount;
		public String orderStatusShow;
		public String couponTitle;
		public int couponTypeId;
		public double couponWorth;
		public String couponWorthShow;
		public String couponTypeShow;
		public double totalMoney;
		public String totalMoneyShow;
		public double unitPrice;
		public String unitPriceShow;
		/**
		 * Lists all fifteen fields in alphabetical rather than declaration order; null strings
		 * print as null.
		 */
		@Override
		public String toString() {
			return "OrderDetailResult [amount=" + amount + ", couponTitle="
					+ couponTitle + ", couponTypeId=" + couponTypeId
					+ ", couponTypeShow=" + couponTypeShow + ", couponWorth="
					+ couponWorth + ", couponWorthShow=" + couponWorthShow
					+ ", orderStatusId=" + orderStatusId + ", orderStatusShow="
					+ orderStatusShow + ", shopId=" + shopId + ", shopName="
					+ shopName + ", totalMoney=" + totalMoney
					+ ", totalMoneyShow=" + totalMoneyShow + ", unitPrice="
					+ unitPrice + ", unitPriceShow=" + unitPriceShow
					+ ", userOrderId=" + userOrderId + "]";
		}
		

	}

}
