/*
 * Orders CustomerManager entries by their first-letter string, placing "#" after every other value
 * and otherwise using plain String order.
 */
package com.calmeria.appname.utils;

import com.calmeria.appname.domain.CustomerManager;

import java.util.Comparator;

public class IMPinyinComparator implements Comparator<CustomerManager> {

	/**
	 * 按首字母排序，"#" 排在最后
	 */
	public int compare(CustomerManager cta1, CustomerManager cta2) {
		String letters1 = cta1.getFirstLetter();
		String letters2 = cta2.getFirstLetter();

		// Example: "#" versus "B" returns 1, so "B" sorts first; two "#" values tie at 0.
		if(letters1.equals("#")){
			return letters2.equals("#") ? 0 : 1;
		}else if (letters2.equals("#")) {
			return -1;
		}else{
			return letters1.compareTo(letters2);
		}
	}

}
