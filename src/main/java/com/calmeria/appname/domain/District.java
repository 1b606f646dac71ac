/*
 * Serializable district holding id, name, city and business areas, all as strings.
 */
package com.calmeria.appname.domain;

import java.io.Serializable;

public class District implements Serializable {

	public String districtId;
	public String name;
	public String city;
	public String businessAreas;

}
