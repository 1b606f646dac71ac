package com.calmeria.appname.domain;

import java.io.Serializable;

/**
 * 标签信息
 * 
 * 
 */

public class LableList implements Serializable{
	/*
	 * "uctLableId": "0a87f12a89194ff1a1b4ce", "lableName": "零零落落", "isDelete":
	 * "0", "shopId": "b781f828ba054dca9b097a", "splrId":
	 * "8495065899c84777ae5e05", "lableTypeId": "11", "sortIndex": null
	 */

	public String uctLableId;
	public String lableName;
	public String isDelete;
	public String shopId;
	public String splrId;
	public String lableTypeId;
	public String sortIndex;
	/**
	 * Local state; every new label starts unchecked.
	 */
	public boolean isChecked = false;
	/**
	 * Starts as the string "5.00" until replaced.
	 */
	public String premium = "5.00";
	
}
