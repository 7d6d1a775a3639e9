/* Stand-in for the WeChat open SDK: gives the API object. */
package com.tencent.mm.sdk.openapi;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(android.content.Context context, String appId) {
		return new IWXAPI(context);
	}
}
