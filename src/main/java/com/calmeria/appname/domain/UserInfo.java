/*
 * Public-field record of a user's account, profile, messaging ids, coupon count and amount, with
 * every field typed as a String.
 */
package com.calmeria.appname.domain;

public class UserInfo {
	public String token;
	public String userId;
	public String account;
	public String mobileNumber;
	public String email;
	public String headPortrait;
	public String nickname;
	public String realName;
	public String gender;
	public String registerSource;
	public String password;
	public String birthday;
	public String imUserid;
	public String imPassWord;
	public String couponCount;
	public String amountShow;
	
	/**
	 * Joins all sixteen fields, in declaration order, into one bracketed line; a null field prints
	 * as the text null.
	 */
	@Override
	public String toString() {
		return "UserInfo [token=" + token + ", userId=" + userId + ", account=" + account + ", mobileNumber=" + mobileNumber + ", email=" + email + ", headPortrait=" + headPortrait + ", nickname=" + nickname + ", realName=" + realName + ", gender=" + gender + ", registerSource=" + registerSource + ", password=" + password + ", birthday=" + birthday
				+ ", imUserid=" + imUserid + ", imPassWord=" + imPassWord + ", couponCount=" + couponCount + ", amountShow=" + amountShow + "]";
	} 
	
}
