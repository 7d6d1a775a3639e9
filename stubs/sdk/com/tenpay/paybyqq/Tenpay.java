/*
 * Stand-in for the Tenpay "pay by mobile QQ" SDK. Billing answers unpaid: mobile QQ is not
 * installed (checkMobileQQ false, no version), so the app shows its "cannot pay by QQ" tip.
 * Test hook: installMobileQQ(version) makes mobile QQ present with that version (null removes it);
 * startQQPay then only records the token id (lastToken()): QQ comes back with no payment.
 */
package com.tenpay.paybyqq;

import android.content.Context;

public class Tenpay {
	private static volatile String qqVersion, lastToken;

	public static void installMobileQQ(String version) {
		qqVersion = version;
	}

	public static String lastToken() {
		return lastToken;
	}

	public static boolean checkMobileQQ(Context context) {
		return qqVersion != null;
	}

	public static String getMobileQQVersion(Context context) {
		return qqVersion;
	}

	public static void startQQPay(Context context, String tokenId) {
		lastToken = tokenId;
	}
}
