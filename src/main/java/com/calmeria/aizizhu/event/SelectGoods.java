/*
 * Bundles two string-keyed maps into one object: one holds string-to-string maps, and the other
 * holds lists of lists of GoodsSelectAttribute. Both fields start as null and are filled by the
 * constructor. The getters and setters hand out and store the same map references, so nothing is
 * copied.
 */
package com.calmeria.aizizhu.event;

import com.calmeria.appname.domain.GoodsSelectAttribute;

import java.util.List;
import java.util.Map;

/**
 * 菜品的属性选择
 * 
 */
public class SelectGoods {

	private Map<String, Map<String, String>> selectMap1 = null;// 选中json
	private Map<String, List<List<GoodsSelectAttribute>>> shopProductLableTypeMap = null;// 选择json

	/**
	 * Stores the caller's map references as they are, so later changes the caller makes to either
	 * map are visible through the getters.
	 */
	public SelectGoods(Map<String, Map<String, String>> selectMap1,
					   Map<String, List<List<GoodsSelectAttribute>>> shopProductLableTypeMap) {
		this.selectMap1 = selectMap1;
		this.shopProductLableTypeMap = shopProductLableTypeMap;

	}

	public Map<String, Map<String, String>> getSelectMap1() {
		return selectMap1;
	}

	public void setSelectMap1(Map<String, Map<String, String>> selectMap1) {
		this.selectMap1 = selectMap1;
	}

	public Map<String, List<List<GoodsSelectAttribute>>> getShopProductLableTypeMap() {
		return shopProductLableTypeMap;
	}

	public void setShopProductLableTypeMap(
			Map<String, List<List<GoodsSelectAttribute>>> shopProductLableTypeMap) {
		this.shopProductLableTypeMap = shopProductLableTypeMap;
	}

}
