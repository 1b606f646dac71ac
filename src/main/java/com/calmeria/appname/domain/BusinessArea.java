/*
 * Serializable business area holding an id, a name and its District.
 */
package com.calmeria.appname.domain;

import java.io.Serializable;

public class BusinessArea implements Serializable{

	public String businessAreaId;
	public String name;
	public District district;
}
