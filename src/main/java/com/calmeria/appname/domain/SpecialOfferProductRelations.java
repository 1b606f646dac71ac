/*
 * Has the same fields as SpecialOfferProductRelation, but the two are distinct types, so neither
 * can be assigned to the other.
 */
package com.calmeria.appname.domain;

import java.io.Serializable;

/**
 * 优惠活动的关联表
 */
public class SpecialOfferProductRelations implements Serializable{
	public String productId;
	public String productType;
	public String specialOfferId;
	public String specialOfferProductId;
	public int productNumber;
	public SpecialOfferProduct specialOfferProduct;
}
