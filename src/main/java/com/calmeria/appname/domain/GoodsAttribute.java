/*
 * Holds a list of GoodsTags, each a tag paired with its sub-tags.
 */
package com.calmeria.appname.domain;

import java.util.List;

public class GoodsAttribute {

	public List<GoodsTags> goodsTagsList;
	
	
}
