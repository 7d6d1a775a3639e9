/*
 * Builds the server endpoint URLs and holds page paths and script snippets for the app's web
 * pages. The instance URL fields are computed once, when the single Cache is created through
 * instance(), by prefixing the result of getBaseUrl(). getBaseUrl() picks the production or test
 * base from SysInfo according to a shared-preference flag. Cache.context should therefore be set
 * before the first instance() call. Changing the flag afterwards does not alter the fields already
 * built, although a direct call to getBaseUrl() reflects the change.
 */
package com.xr0085.near2.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.xr0085.near2.common.sys.SysInfo;
import com.xr0085.near2.common.sys.SysInfoRegistor;

public class Cache {

	private static Cache cache;

	/**
	 * Read by getBaseUrl(), which the field initializers call during construction, so assign it
	 * before the first call to instance().
	 */
	public static Context context;

	public static final String defaultVersionName = "3.0.2";



	/**
	 * Creating the instance runs every URL field initializer below, and each of those calls
	 * getBaseUrl() once.
	 */
	public static Cache instance() {
		if (cache == null)
			cache = new Cache();
		return cache;
	}

	/**
	 * Starts from the production base in SysInfo. The test base is used only when a context is
	 * present and the "urlmodel" flag in the "urlsetting" preferences is true.
	 */
	public String getBaseUrl() {
		SysInfo sys = SysInfoRegistor.sysinfo(context);
		String baseUrl = sys.getBaseUrl();
		if (context != null) {
			SharedPreferences sharedPreferences = context
					.getSharedPreferences(
							"urlsetting",
							Context.MODE_PRIVATE);
			// A missing key reads as false, so the production base stays in use.
			boolean isTestUrl = sharedPreferences.getBoolean("urlmodel", false);
			if (isTestUrl) {
				baseUrl = sys.getBaseUrlTest();
			}
		}
		return baseUrl;
	}

// 检查版本更新

	/**
	 * 检查H5模块更新
	 */
	public final String htmlUpdateUrl = getBaseUrl() + "/api/check-update;jsessionid=?os=android_html";
	/** 检查客户端是否需要更新 */
	public final String CheckUpdate = getBaseUrl()
			+ "/api/check-update;jsessionid=";
	/** 上传背景图片 */
	public final String UpdateBg = getBaseUrl()
			+ "/api/upload-bg;jsessionid=";

//登录

	/**
	 * 注册
	 */
	public final String Regist = getBaseUrl() + "/api/regist";
	/** 登录 */
	public final String Login = getBaseUrl()
			+ "/api/login?absolute_url=true";

	public final String Login_SINGLE = getBaseUrl()
			+ "/api/login2?absolute_url=true";


	/**
	 * 注销
	 */
	public final String Logout = getBaseUrl()
			+ "/api/logout;jsessionid=";
	/**
	 * 验证码校验
	 */
	public final String ValidateCode = getBaseUrl()
			+ "/api/validate-code";
	/**
	 * 用户资料修改
	 */
	public final String UserEdit = getBaseUrl()
			+ "/api/user-edit;jsessionid=?absolute_url=true";

	/**
	 * 密码修改
	 */
	public final String PasswordEdit = getBaseUrl()
			+ "/api/pass-edit;jsessionid=";

	/**
	 * 密码获取
	 */
	public final String PasswordGet = getBaseUrl()
			+ "/api/pass-get;jsessionid=";


//更新地理位置

	/**
	 * 更新地理位置
	 */
	public final String UpdateLocation = getBaseUrl()
			+ "/api/update-location;jsessionid=";


//购物车

	/**
	 * 购物车
	 */
	public final String MyCart = getBaseUrl() + "/api/my-cart;jsessionid=";

	/**
	 * 提交订单
	 */
	public final String DoOrderPaid = getBaseUrl() + "/api/do-order-paid;jsessionid=";

	/** 对单个订单的支付 */
	public final String DoPayOrder = getBaseUrl() + "/api/do-pay-order;jsessionid=";
	
	/**
	 * 发表日志
	 */
	public final String publish = getBaseUrl() + "/api/new-tweet;jsessionid=";

//扫码
	/**
	 * 扫码登录
	 */
	public final String TDCodeLoginPost = getBaseUrl() + "/api/tdcode-login-post;jsessionid=";
	/**
	 * 扫码来源更新
	 */
	public final String TdCodeSourceUpdate = getBaseUrl() + "/api/tdcode-source-update;jsessionid=";

	/**
	 * 支付宝回调接口
	 */
	public final String AlipayNotifyUrl = getBaseUrl() + "/api/zfbpay-notify";
	/**
	 * 微信回调接口
	 */
	public final String WXPayNotifyUrl = getBaseUrl() + "/api/wxpay-notify";
	/**
	 * QQ钱包回调接口
	 */
	public final String QQPayNotifyUrl = getBaseUrl() + "/api/qqpay-notify";

	/** 发现 */
	public static final String DiscoveryHtml = "/_discovery/discovery_index.html";
	/** 分享 */
	public static final String ShareHtml = "/_tweet/tweets.html";

	/** 账户页 */
	public static final String AccountJS = "xr.page.openAccount();";
	/** 分享 */
	public static final String ShareJS = "xr.page.openTweet();";

	/**
	 * These constants are complete JavaScript statements calling functions on xr.page. They are
	 * plain strings, not URLs, so no base URL is prefixed.
	 */
	public static final String MerchantJS = "xr.page.openMerchantHome();";
	public static final String MyCardJS = "xr.page.openMyCard();";
	public static final String MyCartJS = "xr.page.openMyCart();";
	public static final String MyGoldJS = "xr.page.openJybao_index();";
	public static final String MyShareJS = "xr.page.openMyTweet();";
	public static final String MyShoppingJS = "xr.page.openMyOrder();";
	public static final String NearShopsJS = "xr.page.openShopNear();";
	public static final String ScanOpenJS = "xr.page.openHomeScan();";
	public static final String SettingJS = "xr.page.openSettings();";

	/**
	 * A JavaScript-style object literal with unquoted keys and a relative url. Its title holds the
	 * string "false", not a boolean.
	 */
	public static final String SearchHtml = "{title:\"false\",url:\"/_common/g_search.html\"}";
}
