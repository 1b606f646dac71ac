// Stand-in for Alibaba's IM kit: the chat core, which knows the login state and the logged-in user.
package com.alibaba.mobileim;

import com.alibaba.mobileim.login.YWLoginState;

public class YWIMCore {
	private volatile YWLoginState loginState = YWLoginState.idle;
	private volatile String loginUserId;

	public YWLoginState getLoginState() {
		return loginState;
	}

	/** The user logged in, or null. */
	public String getLoginUserId() {
		return loginUserId;
	}

	void setLogin(YWLoginState state, String userId) {
		this.loginState = state;
		this.loginUserId = userId;
	}
}
