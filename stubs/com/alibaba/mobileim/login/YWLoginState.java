// Stand-in for Alibaba's IM kit: where the IM login stands.
package com.alibaba.mobileim.login;

public enum YWLoginState {
	idle, logining, success, fail
}
