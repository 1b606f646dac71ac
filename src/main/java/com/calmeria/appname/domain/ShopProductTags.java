/*
 * Names one tag by its id and links it to a single ShopProducts. Unlike ShopProducts, this class
 * is not Serializable.
 */
package com.calmeria.appname.domain;

public class ShopProductTags {
	public String name ;
	public String shopProductTagId;
	public ShopProducts shopProducts;
}
