/*
 * Order line with money, price, splrIds and quantity, plus a ShopProduct id holder created with
 * the object.
 */
package com.calmeria.appname.domain;

public class ComfirmOrder {
	public double money;
	public String price;
	public String splrIds;
	public int quantity;

	public ShopProduct shopProduct = new ShopProduct();

    public class ShopProduct {
        public String shopProductId;
    }

}
