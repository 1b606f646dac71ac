/*
 * Orders cities by sortLetters in plain string order; a null or "#" value sorts after all others,
 * and such values compare equal to each other.
 */
package com.calmeria.appname.utils;

import com.calmeria.appname.domain.City;

import java.util.Comparator;

/**
 * 城市按首字母排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<City> {

	public int compare(City c1, City c2) {
		String letters1 = c1.sortLetters == null ? "#" : c1.sortLetters;
		String letters2 = c2.sortLetters == null ? "#" : c2.sortLetters;
		boolean other1 = letters1.equals("#");
		boolean other2 = letters2.equals("#");
		if (other1 && other2) {
			return 0;
		} else if (other1) {
			return 1;
		} else if (other2) {
			return -1;
		} else {
			// compareTo is case-sensitive, so "B" sorts before "a".
			return letters1.compareTo(letters2);
		}
	}

}
