// Stand-in for the Yuntongxun IM SDK: the outcome of a call (errorCode 200 = done).
package com.yuntongxun.ecsdk;

public class ECError {
	public static final int SUCCESS = 200;

	public final int errorCode;
	public final String errorMsg;

	public ECError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public boolean isSuccess() {
		return errorCode == SUCCESS;
	}
}
