package com.calmeria.appname.utils;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，用于城市名按拼音搜索
 */
public class CharacterToPinyinUtil {

	private static CharacterToPinyinUtil characterParser = new CharacterToPinyinUtil();

	public static CharacterToPinyinUtil getInstance() {
		return characterParser;
	}

	private CharacterToPinyinUtil() {
	}

	/**
	 * 取得一个词语的拼音，如 "北京" -> "beijing"；转换失败时返回原文
	 */
	public String getSelling(String chs) {
		try {
			return PinyinUtils.getPinyinOfHanyu(chs);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
			return chs == null ? "" : chs;
		}
	}
}
