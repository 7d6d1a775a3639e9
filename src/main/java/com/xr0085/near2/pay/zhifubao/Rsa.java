/*
 * SHA1withRSA signing and checking of UTF-8 text. sign throws on a bad key or input. doCheck
 * reports any failure as false, so a caller cannot tell a bad signature from a bad key.
 */
package com.xr0085.near2.pay.zhifubao;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * TODO 支付宝RSA签名(SHA1withRSA): 私钥为PKCS8、公钥为X.509, 都是base64, 签名也是base64
 */
public class Rsa {

	public static String sign(String content, String privateKey) throws Exception {
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
		signature.update(content.getBytes("UTF-8"));
		// NO_WRAP keeps the signature on one line, without the line breaks that DEFAULT inserts
		// every 76 characters.
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	/** 用公钥验证签名, 不通过或出错时为false */
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
			signature.update(content.getBytes("UTF-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
