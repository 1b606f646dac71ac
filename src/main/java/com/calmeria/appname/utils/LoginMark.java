/*
 * Builds a check string by concatenating the device IP, the user's token and a fixed suffix, then
 * applying MD5 twice.
 */
package com.calmeria.appname.utils;

import com.calmeria.appname.application.AppContext;

/**
 * 由IP和登录token生成校验标识
 */
public class LoginMark {

	public static String getExamineTokenLegal() {
		String ipStr = IpUtils.GetNetIp();
		String token = AppContext.instance.getUserInfo().token;
		String md5Str = ipStr + token + "yuekemeng";
		String md5Str1 = CommonUtils.md5(md5Str);
		String md5Str2 = CommonUtils.md5(md5Str1);
		return md5Str2;
	}
}
