/*
 * Serializable product attached to a special offer, with prices and amount as doubles and
 * recommend and status as strings.
 */
package com.calmeria.appname.domain;

import java.io.Serializable;

public class SpecialOfferProduct implements Serializable {
	public String description;
	public double discountPrice;
	public double originalPrice;
	public String productName;
	public String productUnit;
	public String recommend;
	public String status;
	public double amount;
}
