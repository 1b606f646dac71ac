/*
 * One product entry with id, tag id, status, prices kept as text, image, name, unit, sales count,
 * label types and flags.
 */
package com.calmeria.appname.domain;

import java.util.List;

public class GoodsItem {

	public String shopProductId;//产品id
	public String shopProductTags;//标签id
	public String status;
	public String originalPrice;
	public String discountPrice;
	public String productImage;
	public String productName;
	public String productUnit;
	/**
	 * Boxed Boolean, so it stays null until set; unboxing a null value throws.
	 */
	public Boolean campaign;
	public int salesStatistics;
	public String description;
	public List<ShopProductLableType> shopProductLableType;
	public String recommend; //推荐： 0 推荐， 1 不推荐
	public boolean required;//必选
	public boolean specialty;//特产
	public boolean season;//时令

	
	
	
	

	
	
	
}
