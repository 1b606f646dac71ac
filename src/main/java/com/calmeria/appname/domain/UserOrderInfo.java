package com.calmeria.appname.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 服务单（订单）详情
 */
public class UserOrderInfo implements Serializable{
	private static final long serialVersionUID = 18472635110L;
	public String userOrderId;		//唯一ID
	public String shopName;			//商家名称
	public String shopId;			//店铺id
	public String shopLogo;			//店铺LOGO
	public Store shop;				//店铺
	public String orderTypeId;		//订单归类Id  0:线上点餐 1:线上确认点单
	public String orderStatusId;	//订单状态id  1:待付款 4:支付完成 6:退款中 7:退款成功 9:已就餐
	public String commentStatus;	//评价状态，如 COMMENT_WAIT：待评价
	public boolean dealClose;		//交易是否已关闭
	public boolean showReward;		//是否显示打赏
	public String creationTime;		//创建时间
	public String payTime;			//支付时间
	public String finishTime;		//完成时间 yyyy-MM-dd HH:mm:ss
	public String peopleNumber;		//人数
	public String tableNumber;		//餐桌号
	public String orderRemark;		//回复
	public String totalMoneyShow;	//实付金额
	public String totalAmountShow;	//消费金额
	public String inactiveAmountShow;	//未参与活动金额
	public String orderSnapshootMoneyShow;	//活动后总金额
	public List<UserOrderItem> userOrderItems;			//点的菜
	public List<UserOrderDiscounts> userOrderDiscounts;	//享受的优惠
	public List<UserOrderCoupon> userOrderCoupons;		//使用或返的优惠券
	public RefOrder refOrder;		//差额付款所补的原订单，普通订单为空
	public List<RefOrder> subOrders;	//差额付款记录
}
