/*
 * Goods response: code, message and a list of Goods tag groups.
 */
package com.calmeria.appname.domain;

import java.util.List;

public class GoodsJson {
	
	public String code;
	public String msg;
	public List<Goods> data;

}
