/*
 * Product tag group: id, name, sort index and its list of GoodsItem products.
 */
package com.calmeria.appname.domain;

import java.util.List;

public class Goods {

	public String shopProductTagId;
	
	public String name;
	
	public String sortIndex;
	
	public List<GoodsItem> shopProducts;


}
