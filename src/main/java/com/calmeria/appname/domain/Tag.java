/*
 * Selectable label made of an id, a name and a checked flag that starts false.
 */
package com.calmeria.appname.domain;

/**
 * 标签
 */
public class Tag {
	public String id;
	public boolean isChecked = false;
	public String name;
}
