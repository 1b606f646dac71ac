/*
 * Serializable shop summary held in public fields, mostly Strings plus a list of SpecialOffers.
 * Its toString joins the fields into one bracketed line of name=value pairs.
 */
package com.calmeria.appname.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 发现页的店铺信息
 * 
 */
public class Shop implements Serializable {
	public String shopId; //店铺ID
	public String logo;   //店铺LOGO
	public String name;   //店铺名称
	public String address;//店铺地址
	public String phone;  //店铺联系方式
	public String description;//店铺描述信息
	public String baiduLatitude;
	public String baiduLongitude; 
	public String shopStatusShow;
	/**
	 * An int here, but a String in Store and ShopBean.
	 */
	public int shopStatusId;
	public String notification; //店铺公告
	public String distance;     //距离值
	public String distanceShow;
	public String branchesNumber;//分支数量
	public String shopPhotosNumber;//店铺图片数量
	public String fristShopPhoto; //店铺第一张图片
	public String score;//店铺评分情况
	public String commentCount;//评论总数
	public String avgprice;
	public String avgpriceShow;
	public List<SpecialOffers> specialOffers;//优惠活动

	@Override
	public String toString() {
		// String concatenation prints unset fields as null. avgprice, avgpriceShow and
		// specialOffers are left out, and shopStatusShow is printed last.
		return "Shop [shopId=" + shopId + ", logo=" + logo + ", name=" + name + ", address=" + address + ", phone=" + phone + ", description=" + description + ", baiduLatitude=" + baiduLatitude + ", baiduLongitude=" + baiduLongitude + ", shopStatusId=" + shopStatusId + ", notification=" + notification + ", distance=" + distance + ", distanceShow=" + distanceShow + ", branchesNumber=" + branchesNumber + ", shopPhotosNumber=" + shopPhotosNumber + ", fristShopPhoto=" + fristShopPhoto + ", score=" + score + ", commentCount=" + commentCount + ", shopStatusShow=" + shopStatusShow + "]";
	}

}
