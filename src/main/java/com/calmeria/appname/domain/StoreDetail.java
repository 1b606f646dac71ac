/*
 * Response type carrying a single Store in its public data field.
 */
package com.calmeria.appname.domain;

/**
 * Shop的Base JSON
 *
 */
public class StoreDetail extends BaseDomain {
	public Store data;
}
