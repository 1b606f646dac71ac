/*
 * Checks mainland mobile numbers after trimming surrounding whitespace; null returns false.
 */
package com.calmeria.appname.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class ValidatorUtils {

	/** 中国大陆手机号：1开头，第二位3-9，共11位 */
	private static final Pattern MOBILE_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isMobilePhone(String phone) {
		// Example: " 13812345678 " passes, and 12812345678 fails.
		return phone != null && MOBILE_PHONE.matcher(phone.trim()).matches();
	}
}
