/*
 * Extends BaseDomain with a list of ShopCustomer entries under data.
 */
package com.calmeria.appname.domain;

import java.util.List;

public class ShopCustomerJson extends BaseDomain {
	public List<ShopCustomer> data;
}
