/*
 * Holds the payment method keys that PayUtils matches on and the result codes passed to
 * PayCallBackListener.onPay.
 */
package com.xr0085.near2.pay.common;

public class PayCache {
	public static final String WEIXIN = "weixin";
	public static final String ZHIFUBAO = "zhifubao";
	public static final String BYQQ = "qq";

	public static int PAYSUCCESSCODE = 1000;
	public static int PAYFAIILED = 2000;
	public static int ODERFAILE = 3000;
}
