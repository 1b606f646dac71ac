/*
 * Serializable selectable attribute with an id, a name and a price kept as text.
 */
package com.calmeria.appname.domain;

import java.io.Serializable;

public class GoodsSelectAttribute implements Serializable{
	private static final long serialVersionUID = 11225455747L;
	public String id;
	public String name;
	public String price;
}
