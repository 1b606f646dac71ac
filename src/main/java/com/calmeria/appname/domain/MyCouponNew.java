/*
 * Coupon response whose data is a list of ShopBean entries.
 */
package com.calmeria.appname.domain;

import java.util.List;

public class MyCouponNew {
	
	
	public String code; // 值为“100”代表费异常情况, 值为“0”代表付异常值, 消息详见msg属性值

	public String msg; // 消息详细内容
	
	public String totalCount;
	
	public List<ShopBean> data;


}
