package com.calmeria.appname.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 服务单
 */
public class UserOrderBean implements Serializable{
	/**
	 * Serializable with no explicit serialVersionUID, so adding or removing fields changes the
	 * default id. Previously serialized copies then fail to load.
	 */
	public String userOrderId;					//唯一ID
	public String creationTime;					//下单时间
	public String totalMoney;
	public String totalMoneyShow;
	public String tableNumber;					//桌号
	public String totalAmount;					//应付金额
	public String couponWorthShow;				//优惠总计金额
	public String shopId;						//商户ID
	/**
	 * Status codes are held as a String, so comparisons must use string values such as "2", not
	 * ints.
	 */
	public String orderStatusId;				//单状态 	0未确认  1已确认  2已完成  3已作废
	public String userId;						//用户ID
	public String peopleNumber;					//人数
	public String shopName;						//商家名称
	public String orderTypeId;					//订单来源  0:线上点餐 1:线上确认点单(线上下单沟通)
	public List<UserOrderDiscounts> userOrderDiscounts;
}
