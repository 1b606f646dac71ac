/*
 * Response type whose data field nests a whole StoreDetail object.
 */
package com.calmeria.appname.domain;

public class StoreDetailGson extends BaseDomain {
	public StoreDetail data;
}
