/*
 * Customer service contact with ids, pinyin initial, name, status, email, IM id, portrait, phone
 * and gender, all held as strings.
 */
package com.calmeria.appname.domain;

public class MyServiceManager {

	public String shopUserId;
	public String creationTime;
	public String fristPinyin;
	public String name;
	public String status;
	public String email;
	public String imUserid;
	public String userId;
	public String headPortrait;
	public String mobilePhone;
	public String gender;
}
