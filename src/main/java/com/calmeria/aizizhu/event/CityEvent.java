/*
 * Carries a city name as an event payload; the name can be replaced after construction.
 */
package com.calmeria.aizizhu.event;

/**
 * 切换城市，携带城市名
 */
public class CityEvent {

	private String city;

	public CityEvent(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

}
