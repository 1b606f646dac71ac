/*
 * Plain holder for a shop customer, with shop kept as a String rather than a Store.
 */
package com.calmeria.appname.domain;

public class ShopCustomer {
	public String creationTime;
	public String email;
	public String mobilePhone;
	public String name;
	public String shop;
	public String shopUserId;
}
