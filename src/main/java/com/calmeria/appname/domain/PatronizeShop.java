/*
 * Response with code, message, count and a list of inner Data entries, each holding a name and
 * logo.
 */
package com.calmeria.appname.domain;

import java.util.List;

/**
 * 光顾店铺的JavaBean
 * 
 * 
 */
public class PatronizeShop {

	public class Data {

		public String name;
		public String logo;

	}

	public List<Data> data;
	public String code;
	public String msg;
	public String totalCount;
}
