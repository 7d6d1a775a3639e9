/*
 * Static settings for the bykq payment code: a test server address, a private key file name, and
 * the merchant and member codes.
 */
package com.xr0085.near2.pay.bykq;

public class Config {

	/** API测试服务器地址 **/
	public final static String URL_TEST_SERVER = "https://mobile.99bill.com:443/payment";
	/** 私钥 **/
	public final static String PRIVATE_KEY_PATH = "PrivateKey_Produce.pem";
	/** 商户 **/
	public final static String MERCHANTID = "YOUR_MERCHANT_ID";
	/** 成员 **/
	public final static String MEMBERCODE = "YOUR_MEMBER_CODE";

}
