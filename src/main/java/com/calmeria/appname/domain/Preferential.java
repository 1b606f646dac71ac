package com.calmeria.appname.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠活动
 */
public class Preferential extends BaseDomain {
	public List<ActivityAndReward> data;

	/**
	 * This is a non-static inner class, so each instance keeps a reference to its Preferential,
	 * and Java serialization writes that outer object too.
	 */
	public class ActivityAndReward implements Serializable{
		public String endDate;// 活动结束时间
		/**
		 * These two flags are booleans here, unlike the yes/no strings in QuickPayActivityData.
		 */
		public boolean isAppend;// 是否必须跟其他优惠活动共享
		public boolean isCoexist;// 是否可以与折扣共享
		public String name;// 活动名称
		public double postconditionAmount;// 后置条件额度
		public String postconditionType;// 后置条件类型：full：满·；continuous:续

		public double preconditionAmount;// 前置条件额度
		public String preconditionType;// 前置条件类型：Minimum-amount：最低金额；

		/**
		 * Starts false for every entry until something marks it as selected.
		 */
		public boolean isCheck = false; // 是否选中

		public int repeatCount; // 重复次数
		public String shopId; // 店铺ID
		public String specialOfferId; // 优惠活动ID
		public String specialOfferTypeText; // 优惠活动类型文本
		public String startDate; // 开始时间
		public String status; // 当前状态如：新建，启用等
		public String type; // 类型如：商品 或店铺
		public String creationTime; // 创建时间
		public String introduction; // 活动介绍

		/**
		 * Reads false whenever it is never assigned.
		 */
		public boolean unlimited = false;
		public String availableDateString;// 可使用日期字符串
		public String availableTimeString;// 可使用时间字符串
		public String unavailableDateString;// 不可使用日期字符串
		public List<SpecialOfferProductRelation> specialOfferProductRelations;// 有效商品所属类别
		public String useOccasion; // 可使用场合
		public String noUse; // 不可使用说明
		public String rule;

	}
}
