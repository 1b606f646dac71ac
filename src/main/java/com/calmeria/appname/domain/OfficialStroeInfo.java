/*
 * Holds only the shop id of the official store.
 */
package com.calmeria.appname.domain;

public class OfficialStroeInfo {

	public String shopId; //店铺ID
}
