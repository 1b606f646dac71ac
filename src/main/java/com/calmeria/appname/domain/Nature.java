/*
 * One product attribute option, with a public id, name and surcharge as strings. It is
 * Serializable so instances can be put in a Bundle.
 */
package com.calmeria.appname.domain;

import java.io.Serializable;

/**
 * 商品的一个属性选项（如口味、份量）
 */
public class Nature implements Serializable{
	private static final long serialVersionUID = 11225455748L;
	public String id;
	public String name;	//属性名称
	public String price;	//加价
}
