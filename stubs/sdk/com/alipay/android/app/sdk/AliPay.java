/*
 * Stand-in for the Alipay mobile pay SDK. pay(orderInfo) gives Alipay's result string (at once;
 * the real one blocks the worker thread until the user is done). Billing answers unpaid, by
 * default the user cancelled:
 *   resultStatus={6001};memo={操作已经取消。};result={}
 * Test hook: payNext(alipayPrivateKey) makes the next pay() a payment, answered as Alipay does:
 *   resultStatus={9000};memo={};result={<content>&sign_type="RSA"&sign="<sign>"}
 * <content> is orderInfo up to its own &sign= part, then &success="true"; <sign> is the Base64
 * SHA1withRSA signature of <content> with the given key (PKCS#8, Base64): the app checks it
 * with the Alipay public key of its sysconfig.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class AliPay {
	private static volatile String nextKey;

	/**
	 * The activity and handler are ignored and no screen is shown, unlike the Alipay SDK, which
	 * opens its own pay interface.
	 */
	public AliPay(Activity activity, Handler handler) {
	}

	public static void payNext(String alipayPrivateKey) {
		nextKey = alipayPrivateKey;
	}

	public String pay(String orderInfo) {
		String key = nextKey;
		nextKey = null;
		if (key == null) {
			return "resultStatus={6001};memo={操作已经取消。};result={}";
		}
		int i = orderInfo.indexOf("&sign=");
		String content = (i < 0 ? orderInfo : orderInfo.substring(0, i)) + "&success=\"true\"";
		try {
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initSign(KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT))));
			s.update(content.getBytes("UTF-8"));
			return "resultStatus={9000};memo={};result={" + content + "&sign_type=\"RSA\"&sign=\""
					+ Base64.encodeToString(s.sign(), Base64.NO_WRAP) + "\"}";
		} catch (Exception e) {
			return "resultStatus={4000};memo={系统异常};result={}";
		}
	}
}
