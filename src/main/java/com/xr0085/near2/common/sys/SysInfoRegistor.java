/*
 * Builds one process-wide SysInfo, once, on first request, by walking the app's sysconfig XML
 * resource with a pull parser. Start tags either set simple fields (html version, login class,
 * base URLs) or fill a WxPay, Alipay or QQPay holder while an account element is open. That holder
 * is attached to SysInfo when the account element closes. Text values are read by stepping the
 * parser one event past their start tag.
 */
package com.xr0085.near2.common.sys;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * TODO 系统信息注册
 */
public class SysInfoRegistor {
	/**
	 * Cached result, which stays null until initSysInfo runs with a non-null context.
	 */
	private static SysInfo sysinfo = null;
	
	public static SysInfo sysinfo(Context context){
		// With a null context nothing is parsed, so this returns null.
		if(sysinfo == null){
			initSysInfo(context);
		}
		return sysinfo;
	}

	/**
	 * 初始化系统参数,解析sysconfig.xml文件
	 * 
	 * @param context
	 */
	public static void initSysInfo(Context context) {
		if(context == null || sysinfo != null){
			return;
		}
		// Assigned before parsing, so a parse error leaves a partly filled SysInfo that later
		// calls return as is.
		sysinfo = new SysInfo();
		Resources resources = context.getResources();
		XmlResourceParser xrp = resources.getXml(resources.getIdentifier("sysconfig", "xml", context.getPackageName()));
		try {
			int eventType = xrp.getEventType();
			// At most one of these is non-null at a time: an account start tag creates one, and
			// its end tag hands it to sysinfo and clears it.
			SysInfo.WxPay wxpay = null;
			SysInfo.Alipay alipay = null;
			SysInfo.QQPay qqpay = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					String name = xrp.getName();

					if (name.equals("html")) {
						sysinfo.setHtmlVersion(xrp.getAttributeValue(null, "localversion"));
					} else if (name.equals("login")) {
						sysinfo.setLoginClassName(xrp.getAttributeValue(null, "className"));
					} else if (name.equals("service")) {
						// The type is read from the first attribute by position, so it must come
						// first on the element.
						String type = xrp.getAttributeValue(0);
						if (type.equals("baseurl")) {
							// Moves onto the element's text event; the loop's own next() then
							// lands on the element's end tag.
							xrp.next();
							sysinfo.setBaseUrl(xrp.getText());
						} else if (type.equals("baseurl_test")) {
							xrp.next();
							sysinfo.setBaseUrlTest(xrp.getText());
						}
					} else if (name.equals("account")) {
						String type = xrp.getAttributeValue(0);
						if (type.equals("wxpay")) {
							wxpay = sysinfo.new WxPay();
						} else if (type.equals("alipay")) {
							alipay = sysinfo.new Alipay();
						} else if (type.equals("qqpay")) {
							qqpay = sysinfo.new QQPay();
						}
					} else if (name.equals("appid")) {
						// Shared child tags go to whichever account is open, checking wxpay first.
						// A tag that does not fit the open account, or any tag under an unknown
						// account type, is ignored.
						if (wxpay != null) {
							xrp.next();
							wxpay.setAppid(xrp.getText());
						} else if (qqpay != null) {
							xrp.next();
							qqpay.setAppid(xrp.getText());
						}
					} else if (name.equals("appkey")) {
						if (wxpay != null) {
							xrp.next();
							wxpay.setAppkey(xrp.getText());
						} else if (qqpay != null) {
							xrp.next();
							qqpay.setAppkey(xrp.getText());
						}
					} else if (name.equals("partnerid")) {
						if (wxpay != null) {
							xrp.next();
							wxpay.setPartnerid(xrp.getText());
						} else if (alipay != null) {
							xrp.next();
							alipay.setPartnerid(xrp.getText());
						}
					} else if (name.equals("partnerkey")) {
						if (wxpay != null) {
							xrp.next();
							wxpay.setPartnerkey(xrp.getText());
						}
					} else if (name.equals("appsecret")) {
						if (wxpay != null) {
							xrp.next();
							wxpay.setAppsecret(xrp.getText());
						}
					} else if (name.equals("seller")) {
						if (alipay != null) {
							xrp.next();
							alipay.setSeller(xrp.getText());
						}
					} else if (name.equals("privatekey")) {
						if (alipay != null) {
							xrp.next();
							alipay.setPrivatekey(xrp.getText());
						}
					} else if (name.equals("publickey")) {
						if (alipay != null) {
							xrp.next();
							alipay.setPublickey(xrp.getText());
						}
					}

					break;
				}
				case XmlPullParser.END_TAG: {
					String name = xrp.getName();
					if (name.equals("account")) {
						if (wxpay != null) {
							sysinfo.setWxpay(wxpay);
							wxpay = null;
						} else if (alipay != null) {
							sysinfo.setAlipay(alipay);
							alipay = null;
						} else if (qqpay != null) {
							sysinfo.setQqpay(qqpay);
							qqpay = null;
						}
					}
					break;
				}
				}
				eventType = xrp.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			xrp.close();
		}
	}
}
