// Stand-in for the WeChat open SDK: the command type numbers of requests and responses.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
	int COMMAND_PAY_BY_WX = 5;
}
