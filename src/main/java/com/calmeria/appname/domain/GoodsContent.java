/*
 * Serializable product entry with id, texts, prices, unit, sales count, label types and flags; num
 * and naturePrice start at 0, and hasNumber, require and repeat start false.
 */
package com.calmeria.appname.domain;

import java.io.Serializable;
import java.util.List;

public class GoodsContent implements Serializable{

	private static final long serialVersionUID = 1123425435L;
	public String id;
	public String name;
	public String description;
	public String imgUrl;
	public String oldPrice;
	public double price;
	public String unit;
	/**
	 * Boxed Boolean with no default, so it is null until assigned, and unboxing it while null
	 * throws NullPointerException.
	 */
	public Boolean campaign;
	public Boolean hasNumber=false;
	public int salesStatistics;
	public List<ShopProductLableType> shopProductLableType;
	public double naturePrice=0; //加上属性后的原价
	public String splrIds;
	

	public String natureName; //加上属性后的原名
	public String parentName; //属性后的原名
	public String recommend;
	public int num=0;
	public boolean required;
	public boolean season;
	public boolean specialty;
	public boolean require=false;
	public Boolean repeat=false;
	
	
}
