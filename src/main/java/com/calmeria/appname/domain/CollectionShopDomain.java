/*
 * Favourites list response: status code, message, count and a list of CollectionShop entries.
 */
package com.calmeria.appname.domain;

import java.util.List;

public class CollectionShopDomain {
	public String code; // 值为“100”代表费异常情况, 值为“0”代表付异常值, 消息详见msg属性值
	public String msg;
	public String totalCount;
	public List<CollectionShop> data;
}
