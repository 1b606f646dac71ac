package com.calmeria.appname.domain;

import java.util.List;

public class MyOrder extends BaseDomain{

	/**
	 * These redeclare BaseDomain fields; code typed as BaseDomain reads the inherited copies.
	 */
	public String code;
	public String msg;
	public String totalCount;
	public List<Data> data;

	public class Data {
//		属性值	名字	非空	描述
//		userOrderId	订单Id	
//		shopId	店铺Id	
//		paymentMrthod	支付方式	
//		creationTime	创建时间	
//		orderStatusId	订单状态
    }


}
