/*
 * One favourited shop: ids, collection time and flag, plus its Shop.
 */
package com.calmeria.appname.domain;

public class CollectionShop {
	public String shopId;
	public String collectionTime;
	public String isCollection;
	public String userCollectId;
	public String userId;
	public Shop shop;
	
}
