/*
 * Response holder with code, totalCount and msg as Strings beside a Store list.
 */
package com.calmeria.appname.domain;

import java.util.List;

public class StoreJson {
	
	public String code;
	public String totalCount;
	public String msg;
	public List<Store> data;
	
}
