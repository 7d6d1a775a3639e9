/*
 * Holder for the app's configuration values, set through its setters and read by the pay and login
 * code. It holds the HTML resource version, the login activity's class name, production and test
 * base URLs, and one nested account object per payment channel. The nested classes are inner, not
 * static, so creating one needs an enclosing SysInfo instance.
 */
package com.xr0085.near2.common.sys;

/** The settings of res/xml/sysconfig.xml, as SysInfoRegistor reads them. */
public class SysInfo {

	/**
	 * Every field starts as null and stays so until its setter runs; no defaults are supplied
	 * here.
	 */
	private String htmlVersion, loginClassName, baseUrl, baseUrlTest;
	/**
	 * WeixinOrder reads this object without a null check, so it must be set before a WeChat
	 * payment starts.
	 */
	private WxPay wxpay;
	/**
	 * Of this object, Result.checkSign reads only the public key.
	 */
	private Alipay alipay;
	private QQPay qqpay;

	public String getHtmlVersion() {
		return htmlVersion;
	}

	public void setHtmlVersion(String htmlVersion) {
		this.htmlVersion = htmlVersion;
	}

	public String getLoginClassName() {
		return loginClassName;
	}

	public void setLoginClassName(String loginClassName) {
		this.loginClassName = loginClassName;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getBaseUrlTest() {
		return baseUrlTest;
	}

	public void setBaseUrlTest(String baseUrlTest) {
		this.baseUrlTest = baseUrlTest;
	}

	public WxPay getWxpay() {
		return wxpay;
	}

	public void setWxpay(WxPay wxpay) {
		this.wxpay = wxpay;
	}

	public Alipay getAlipay() {
		return alipay;
	}

	public void setAlipay(Alipay alipay) {
		this.alipay = alipay;
	}

	public QQPay getQqpay() {
		return qqpay;
	}

	public void setQqpay(QQPay qqpay) {
		this.qqpay = qqpay;
	}

	/** WeChat pay account */
	public class WxPay {
		/**
		 * Only appid, partnerid and partnerkey have getters; the partner key is the key SignUtil
		 * uses when WeixinOrder signs requests.
		 */
		private String appid, appkey, partnerid, partnerkey, appsecret;

		public String getAppid() {
			return appid;
		}

		public void setAppid(String appid) {
			this.appid = appid;
		}

		public void setAppkey(String appkey) {
			this.appkey = appkey;
		}

		public String getPartnerid() {
			return partnerid;
		}

		public void setPartnerid(String partnerid) {
			this.partnerid = partnerid;
		}

		public String getPartnerkey() {
			return partnerkey;
		}

		public void setPartnerkey(String partnerkey) {
			this.partnerkey = partnerkey;
		}

		public void setAppsecret(String appsecret) {
			this.appsecret = appsecret;
		}
	}

	/** Alipay account */
	public class Alipay {
		private String partnerid, seller, privatekey, publickey;

		public String getPartnerid() {
			return partnerid;
		}

		public void setPartnerid(String partnerid) {
			this.partnerid = partnerid;
		}

		public String getSeller() {
			return seller;
		}

		public void setSeller(String seller) {
			this.seller = seller;
		}

		public String getPrivatekey() {
			return privatekey;
		}

		public void setPrivatekey(String privatekey) {
			this.privatekey = privatekey;
		}

		public String getPublickey() {
			return publickey;
		}

		public void setPublickey(String publickey) {
			this.publickey = publickey;
		}
	}

	/** QQ wallet account */
	public class QQPay {
		private String appid, appkey;

		public String getAppid() {
			return appid;
		}

		public void setAppid(String appid) {
			this.appid = appid;
		}

		public String getAppkey() {
			return appkey;
		}

		public void setAppkey(String appkey) {
			this.appkey = appkey;
		}
	}
}
