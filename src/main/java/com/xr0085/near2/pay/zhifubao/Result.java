/*
 * Static parsers for the Alipay result string. getPart cuts out the text between name={ and the
 * next }, and getValue reads a quoted name="..." field inside the result part. getResult maps the
 * status code to a message, and checkSign verifies the result part with Rsa against the configured
 * public key.
 */
package com.xr0085.near2.pay.zhifubao;

import com.xr0085.near2.common.cache.Cache;
import com.xr0085.near2.common.sys.SysInfoRegistor;

import java.util.HashMap;
import java.util.Map;

/**
 * TODO 解析支付宝返回的结果串:
 * resultStatus={9000};memo={...};result={partner="..."&out_trade_no="..."&success="true"&sign_type="RSA"&sign="..."}
 * 签名的内容是result里sign_type之前的部分, 用sysconfig.xml里支付宝的公钥验证
 */
public class Result {
	private static final Map<String, String> STATUS = new HashMap<String, String>();
	static {
		STATUS.put("9000", "操作成功");
		STATUS.put("4000", "系统异常");
		STATUS.put("4001", "数据格式不正确");
		STATUS.put("4006", "订单支付失败");
		STATUS.put("6000", "支付服务正在进行升级操作");
		STATUS.put("6001", "用户中途取消支付操作");
		STATUS.put("6002", "网络连接出错");
	}

	/** 结果状态的文字, 不认识的状态为null */
	public static String getResult(String s) {
		return STATUS.get(getPart(s, "resultStatus"));
	}

	public static boolean checkSign(String s) {
		String result = getPart(s, "result");
		// A missing result part, sign_type marker or sign field makes the check return false
		// rather than throw.
		int end = result == null ? -1 : result.indexOf("&sign_type=");
		String sign = getSign(s);
		if (end < 0 || sign == null) {
			return false;
		}
		return Rsa.doCheck(result.substring(0, end), sign,
				SysInfoRegistor.sysinfo(Cache.context).getAlipay().getPublickey());
	}

	public static String getSign(String s) {
		return getValue(s, "sign");
	}

	public static String getOutTradeNo(String s) {
		return getValue(s, "out_trade_no");
	}

	/** name={...}里的内容 */
	private static String getPart(String s, String name) {
		String start = name + "={";
		int i = s.indexOf(start);
		// A match must start the string or follow ';'. A hit inside another name, such as status={
		// within resultStatus={, therefore gives null, even if a real one comes later.
		if (i < 0 || (i > 0 && s.charAt(i - 1) != ';')) {
			return null;
		}
		i += start.length();
		int end = s.indexOf("}", i);
		return end < 0 ? null : s.substring(i, end);
	}

	/** result里name="..."的值 */
	private static String getValue(String s, String name) {
		String result = getPart(s, "result");
		if (result == null) {
			return null;
		}
		String start = name + "=\"";
		int i = ("&" + result).indexOf("&" + start);
		if (i < 0) {
			return null;
		}
		i += start.length();
		int end = result.indexOf("\"", i);
		return end < 0 ? null : result.substring(i, end);
	}
}
