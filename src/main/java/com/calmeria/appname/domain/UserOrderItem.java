package com.calmeria.appname.domain;

import java.io.Serializable;

/**
 * 项目
 */
public class UserOrderItem implements Serializable{

	/**
	 * Money and price are doubles. Totals built from them may show rounding error unless
	 * formatted.
	 */
	public double money;				//项目总金额
	public String creationTime;			//下单时间
	public double price;				//价格
	public ShopProducts shopProduct;	//商品
	public String userOrderId;
	public String userOrderItemId;		//唯一ID
	public int quantity;				//数量
	public String specificMention;		//特别提示
	public String lableDescription;		//加标备注信息
	
}
