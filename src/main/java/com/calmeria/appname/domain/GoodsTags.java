/*
 * Pairs one Tag with the list of its sub-tags.
 */
package com.calmeria.appname.domain;

import java.util.List;

public class GoodsTags {

	public Tag tag;
	
	
	public List<Tag> subTagList;
}
