/*
 * Turns a query-style parameter string and a key into an upper-case hex MD5 signature; WeixinOrder
 * uses it to sign pay requests.
 */
package com.xr0085.near2.pay.byqq;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * TODO 支付签名: 参数(a=1&b=2)按名字排序, 去掉空值和sign, 末尾加上&key=密钥, 取MD5(大写十六进制)
 */
public class SignUtil {

	public static String getSign(String key, String params) {
		String[] pairs = params.split("&");
		// Sorting whole pairs orders them by name. E.g. b=2&a=1&c= becomes a=1, b=2, c=; then c=
		// is dropped for its empty value, giving a=1&b=2&key=K.
		Arrays.sort(pairs);
		StringBuilder sb = new StringBuilder();
		for (String pair : pairs) {
			int i = pair.indexOf('=');
			if (i > 0 && i < pair.length() - 1 && !pair.startsWith("sign=")) {
				sb.append(pair).append('&');
			}
		}
		sb.append("key=").append(key);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
