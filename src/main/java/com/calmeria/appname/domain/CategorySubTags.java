/*
 * Holds one shop category sub-tag's id and name as strings.
 */
package com.calmeria.appname.domain;

/**
 * 产品子标签Domain
 */
public class CategorySubTags {

	public String shopCategorySubTagId;
	public String name;
}
