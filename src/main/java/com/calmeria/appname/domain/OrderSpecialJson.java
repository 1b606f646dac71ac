/*
 * Order offers response: the BaseDomain status fields plus a list of OrderSpecial.
 */
package com.calmeria.appname.domain;

import java.util.List;

public class OrderSpecialJson extends BaseDomain{
	
	public List<OrderSpecial> data;
	

}
