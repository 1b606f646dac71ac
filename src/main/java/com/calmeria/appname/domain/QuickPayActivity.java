/*
 * Holds a list of activity records on top of BaseDomain, each a bag of public fields whose
 * toString renders most of them into one bracketed line.
 */
package com.calmeria.appname.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 闪购优惠活动
 */
public class QuickPayActivity extends BaseDomain {
	public List<QuickPayActivityData> data;

	public class QuickPayActivityData implements Serializable {
		public String endDate;// 活动结束时间
		/**
		 * Held as a String (yes or no per its comment), so a missing value stays null instead of
		 * defaulting to false like the boolean of the same name in Preferential.ActivityAndReward.
		 */
		public String isAppend;// 是否必须跟其他优惠活动共享：yes或no
		public String isCoexist;// 是否可以与折扣共享 ：yes或no

		public String name;// 活动名称
		public double postconditionAmount;// 后置条件额度
		public String postconditionType;// 后置条件类型：full：满·；continuous:续

		public double preconditionAmount;// 前置条件额度
		public String preconditionType;// 前置条件类型：Minimum-amount：最低金额；
		/**
		 * An int, so it reads 0 whenever the value was never set.
		 */
		public int repeatCount; // 重复次数
		public String shopId; // 店铺ID
		public String specialOfferId; // 优惠活动ID
		public String status; // 当前状态如：新建，启用等
		public String type; // 类型如：商品 或店铺
		public String unavailableDate; // 不可用时间yyyy-mm-dd
		public String unavailableDateString;// 不可使用日期字符串

		public String unavailableTime; // 不可用时间hh:nn:ss

		public String introduction;

		public List<SpecialOfferProductRelations> specialOfferProductRelations;

		/**
		 * Lists fields in declaration order up to unavailableTime; introduction and
		 * specialOfferProductRelations are not included, so they never appear in the output.
		 */
		@Override
		public String toString() {
			return "QuickPayActivityData [endDate=" + endDate + ", isAppend="
					+ isAppend + ", isCoexist=" + isCoexist + ", name=" + name
					+ ", postconditionAmount=" + postconditionAmount
					+ ", postconditionType=" + postconditionType
					+ ", preconditionAmount=" + preconditionAmount
					+ ", preconditionType=" + preconditionType
					+ ", repeatCount=" + repeatCount + ", shopId=" + shopId
					+ ", specialOfferId=" + specialOfferId + ", status="
					+ status + ", type=" + type + ", unavailableDate="
					+ unavailableDate + ", unavailableDateString="
					+ unavailableDateString + ", unavailableTime="
					+ unavailableTime + "]";
		}
		
		
	}
}
