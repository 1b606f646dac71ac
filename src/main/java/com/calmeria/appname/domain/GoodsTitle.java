/*
 * Serializable goods category entry with id, name, icon and count; needNumber starts at 0 and both
 * Boolean flags start false.
 */
package com.calmeria.appname.domain;

import java.io.Serializable;

public class GoodsTitle implements Serializable{

	private static final long serialVersionUID = 12987655876655L;
	public String id;
	public String name;
	public String iconUrl;
	public int mount;
	public  int needNumber=0;
	public Boolean check=false;
	public Boolean OnClickCheck=false;
	
}
