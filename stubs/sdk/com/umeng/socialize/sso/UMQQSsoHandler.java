/*
 * Stand-in for the Umeng social SDK (sign-in): QQ sign-in support. The stand-in service needs no
 * handler (its answers come from its test hooks), so adding it to the SDK changes nothing.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void addToSocialSDK() {
	}
}
