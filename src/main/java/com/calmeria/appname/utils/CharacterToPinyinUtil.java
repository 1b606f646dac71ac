/*
 * Turns a Chinese word into pinyin for city search. It holds one instance, created eagerly. Before
 * conversion it swaps a few city names for their place-name readings. The rest goes to
 * PinyinUtils.getPinyinOfHanyu.
 */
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

	/**
	 * 城市名里的多音字按地名的读音（pinyin4j 给的第一个读音不对），如 厦门 xiamen 而不是 shamen
	 */
	private static final String[][] PLACE_READINGS = { { "厦门", "xiamen" }, { "重庆", "chongqing" }, { "长沙", "changsha" },
			{ "长春", "changchun" }, { "成都", "chengdu" } };

	private CharacterToPinyinUtil() {
	}

	/**
	 * 取得一个词语的拼音，如 "北京" -> "beijing"；转换失败时返回原文
	 */
	public String getSelling(String chs) {
		try {
			String word = chs;
			for (int i = 0; word != null && i < PLACE_READINGS.length; i++) {
				// Whole names are replaced with their Latin readings, so those characters never
				// reach the per-character converter. Example: "厦门市" becomes "xiamen市" before
				// conversion.
				word = word.replace(PLACE_READINGS[i][0], PLACE_READINGS[i][1]);
			}
			return PinyinUtils.getPinyinOfHanyu(word);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
			// On a format error the untouched input is returned, or "" when the input was null.
			return chs == null ? "" : chs;
		}
	}
}
