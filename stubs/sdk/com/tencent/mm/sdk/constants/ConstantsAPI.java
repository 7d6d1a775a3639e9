/* Stand-in for the WeChat open SDK: the command type of a pay request/answer. */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
	int COMMAND_PAY_BY_WX = 5;
}
