/* Stand-in for the WeChat open SDK: WeChat's answer (the extras of the intent it sends back). */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	/**
	 * Only the cancel code is defined here; the WeChat SDK also has others, such as ERR_OK, which
	 * is 0.
	 */
	public interface ErrCode {
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;

	public abstract int getType();
}
