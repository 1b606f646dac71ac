/*
 * Serializable product entry. Prices appear both as double values and as display strings,
 * alongside flags, a sales count and the product's label-type groups.
 */
package com.calmeria.appname.domain;

import java.io.Serializable;
import java.util.List;

public class ShopProducts implements Serializable {

	private static final long serialVersionUID = 1515645656654551445L;
	public boolean campaign;
	public String description;
	public double discountPrice;
	public String discountPriceShow;
	public double originalPrice;
	public String originalPriceShow;
	public String parentName;
	public String productImage;
	public String productName;
	public String productUnit;
	public int salesStatistics;
	public String shopProductId;
	public int type;
	public boolean season;
	public boolean required;
	public List<ShopProductLableType> shopProductLableType;
	public boolean require = false;
	/**
	 * num starts at 0 and require at false. Both are public fields that callers set directly.
	 */
	public int num = 0;
}
