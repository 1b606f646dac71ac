/*
 * Pairs a contact's name with its initial letter through plain getters and setters that check
 * nothing, so either value may be null.
 */
package com.calmeria.appname.domain;

/**
 * 联系人（客户经理）：名称及其拼音首字母
 */
public class CustomerManager {

	private String name;
	private String firstLetter;	//拼音首字母，非字母为"#"

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}
}
