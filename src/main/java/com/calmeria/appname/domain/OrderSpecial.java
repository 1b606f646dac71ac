/*
 * Single-field holder for one offer line attached to an order.
 */
package com.calmeria.appname.domain;

public class OrderSpecial {
	
	public String name; //优惠内容 
	
}
