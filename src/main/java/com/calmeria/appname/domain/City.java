/*
 * Holds a city's id, name, sort letters, coordinates and address; toString prints every field
 * except address.
 */
package com.calmeria.appname.domain;

public class City {

	public int cityId;
	public String cityName;
	public String sortLetters;
	public double longtitude;
	public String address;	
	public double latitude;

	@Override
	public String toString() {
		return "City [cityId=" + cityId + ", cityName=" + cityName
				+ ", sortLetters=" + sortLetters + ", longtitude="
				+ longtitude + ", latitude=" + latitude + "]";
	}

}
