/*
 * Serializable full shop record: contact and location strings, feature flags as booleans, and
 * lists of category tags, special offers, products and service managers.
 */
package com.calmeria.appname.domain;

import java.io.Serializable;
import java.util.List;

public class Store implements Serializable {
	public String address;//商家地址
	public String boss;//商家老板名称
	public String phone; //商家联系方式
	public String city;
	public District district;
	public BusinessArea businessArea;//营业区域
	public String name; //商家名称
	public String baiduLongitude;
	public String baiduLatitude;
	public String businessHours; //营业时间
	public String businessHours2; //营业时间
	public String cuxiaoNum;
	public String notification; //商家公告：可以显示在详情页, 且是商家大版展示
	public String description; //商家商品描述
	public List<CategorySubTags> categorySubTags;// 商家共同的标签版块
	public String shopChargingMethod; //收费方式
	public String service; //服务范围：10000100,1
	public String isDelete;
	/**
	 * These flags are booleans here but Strings in RewardOrderBean's ShopEntity, so mapping
	 * between the two needs conversion.
	 */
	public boolean isCollection; //用户是否收藏了这家店
	public boolean isOpenOrderFun; //是否有预订的功能
	public boolean isOpenReserveFun;
	public boolean isOpenDeliveryFun;
	public boolean isOpenCheckOutFun;
	public String shopStatusId;  //用户与商家的关系
	public String shopId;
	public String logo;          //商家LOGO
	public String creationTime;
	public String shopTotalCount; //商家总留言数
	public String shopTotalScore; //商家总评分
	public String avgpriceShow;  //人均价格
	public String expirationTime; //过期时间
	public String distanceShow;   //距离
	public String branchesNumber; //附属分支
	public List<SpecialOffers> specialOffers;  //商家优惠活动
	public List<ShopProducts> shopProducts ; //商家的商品列表
	/**
	 * ServicerInfo.shop refers back to a Store, so the two types can form a cycle. Java
	 * serialization writes an already-written object as a back-reference, so such a cycle
	 * serializes without endless recursion.
	 */
	public List<ServicerInfo> shopServiceManagers;
}
