/*
 * Balance response: the BaseDomain status fields plus a numeric data value.
 */
package com.calmeria.appname.domain;

public class Balance extends BaseDomain{
	public double data;
}
