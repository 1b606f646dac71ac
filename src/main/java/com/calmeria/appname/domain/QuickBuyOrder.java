/*
 * Holds one result object on BaseDomain, pairing a UserOrderBean with a systemWalletAmount double.
 */
package com.calmeria.appname.domain;

import java.io.Serializable;

/**
 * 闪购后返回的订单
 */
public class QuickBuyOrder extends BaseDomain{
	public QuickBuyOrderData data;

	public class QuickBuyOrderData implements Serializable {
		public double systemWalletAmount;
		public UserOrderBean userOrderBean;
	}
}
