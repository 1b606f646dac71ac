/*
 * Describes one order, including its refundAmount, as a Serializable bag of public fields: order,
 * shop and user identifiers, times, money values kept as Strings, and lists of items, discounts
 * and coupons, with a toString that prints every field.
 */
package com.calmeria.appname.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 我的订单退单
 */
public class RefOrder implements Serializable{
	public String userOrderId;
	public String userId; // 用户id
	public String shopName;
	public String shopId; // 店铺id
	public String orderTypeId; // 订单归类Id
	public String orderStatusId; // 订单状态id
	public String creationTime; // 创建时间
	public String payTime; // 支付时间
	public String finishTime; // 完成时间
	public String peopleNumber; // 餐位号
	public String tableNumber; // 餐桌号
	/**
	 * All money values here are Strings and this class never parses them, so any arithmetic must
	 * convert them first and handle a null or non-numeric value.
	 */
	public String totalAmount; // 实际支付金额
	public String totalMoney; // 原价
	public String refundAmount; // 退单金额
	public String userRemark; // 消费者备注
	public List<UserOrderItem> userOrderItems;

	public List<UserOrderDiscounts> userOrderDiscounts;

	public String shopLogo;
	public Store shop;
	public String orderRemark; // 回复
	public String totalMoneyShow; // 优惠前总金额（折前）
	public String totalAmountShow; // 优惠后总金额（折后）
	
	public String inactiveAmountShow; // 未生效金额
	
		
	public List<UserOrderCoupon> userOrderCoupons; // 使用的优惠券

	/**
	 * Prints every field, but not in declaration order: the Show amounts and coupons come before
	 * shopLogo, shop and orderRemark. Lists and shop are rendered through their own toString, and
	 * a null field prints as null.
	 */
	@Override
	public String toString() {
		return "RefOrder [userOrderId=" + userOrderId + ", userId=" + userId
				+ ", shopName=" + shopName + ", shopId=" + shopId
				+ ", orderTypeId=" + orderTypeId + ", orderStatusId="
				+ orderStatusId + ", creationTime=" + creationTime
				+ ", payTime=" + payTime + ", finishTime=" + finishTime
				+ ", peopleNumber=" + peopleNumber + ", tableNumber="
				+ tableNumber + ", totalAmount=" + totalAmount
				+ ", totalMoney=" + totalMoney + ", refundAmount="
				+ refundAmount + ", userRemark=" + userRemark
				+ ", userOrderItems=" + userOrderItems
				+ ", userOrderDiscounts=" + userOrderDiscounts
				+ ", totalMoneyShow=" + totalMoneyShow + ", totalAmountShow="
				+ totalAmountShow + ", userOrderCoupons=" + userOrderCoupons
				+ ", shopLogo=" + shopLogo + ", shop=" + shop
				+ ", orderRemark=" + orderRemark + ", inactiveAmountShow=" + inactiveAmountShow
				+ "]";
	}

	
}
