// Stand-in for the Baidu location SDK: one location fix (coordinates and, when asked for, the address).
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String city;
	private final String addrStr;

	public BDLocation(double latitude, double longitude, String city, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** City name with its 市 suffix, e.g. 深圳市; null when no address was asked for. */
	public String getCity() {
		return city;
	}

	/** Full address; null when no address was asked for. */
	public String getAddrStr() {
		return addrStr;
	}
}
