package com.calmeria.appname.domain;

/**
 * One reward record; amount, times and status are all held as strings.
 */
public class BountyBean {


	public String rewardAmount; //支付金额
	public String rewardText;	//打赏内容
	public String creationTime;	//创建时间
	public String payTime;		//支付时间
	public String status;		//支付状态
	public String userOrderRewardRecordId; //订单打赏ID
	public String userOrderId;				//但当前订单集合ID
	public RewardDetail.DataEntity.ShopUserEntity shopUser; //打赏人信息
	public Shop shop; //打赏店铺信息
	

}
