/*
 * Converts Chinese characters to pinyin through pinyin4j, one character at a time.
 */
package com.calmeria.appname.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）
 */
public class PinyinUtils {

	/**
	 * 把字符串中的汉字换成小写无声调拼音，其他字符原样保留，如 "北京a" -> "beijinga"。
	 * 多音字取第一个读音。
	 */
	public static String getPinyinOfHanyu(String hanyu) throws BadHanyuPinyinOutputFormatCombination {
		// A null input gives an empty string instead of throwing.
		if (hanyu == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 女 becomes nv.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (char c : hanyu.toCharArray()) {
			// For characters with no reading, such as letters and digits, the result is null, and
			// the character is copied unchanged.
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (pinyins != null && pinyins.length > 0) {
				sb.append(pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
