/*
 * Calls the web view's near2 bridge directly, as the page script would, and checks two things: the
 * string exec returns at once and the javascript: callback loaded later. Each test starts signed
 * out on a fresh page. Callback URLs are posted to the main looper, so the tests idle it before
 * reading the last loaded URL.
 */
package com.xr0085.near2.browse;

import static com.xr0085.near2.browse.PageTestKit.exec;
import static com.xr0085.near2.browse.PageTestKit.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xr0085.near2.common.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bridge rules: plugin lookup (pluginconfig.xml), method dispatch, unknown names, bad JSON. */
@RunWith(RobolectricTestRunner.class)
public class Near2WebViewTest {

	private Near2WebView web;

	@Before
	public void setUp() {
		// Logging out first keeps a user set by another test out of GetUserInfo's answer.
		UserInfo.getInstance().logout();
		web = PageTestKit.open("{url:\"/_common/page.html\",title:\"页\"}").getWebView();
	}

	@Test
	public void findsPluginAndCallsExecuteOrNamedMethod() {
		// StartActivityPlugin.updateUserInfo sets a user field by name; GetUserInfo.execute returns
		// the user as JSON and calls the page back with it
		exec(web, "StartActivityPlugin", "updateUserInfo", "{\"text\":\"小明\"}", "");
		String json = exec(web, "GetUserInfo", "", "", "app.user");
		assertTrue(json, json.contains("\"text\":\"小明\""));
		shadowOf(Looper.getMainLooper()).idle();
		// The callback gets exactly the JSON string exec returned, wrapped as the argument of the
		// named function.
		assertEquals("javascript:app.user(" + json + ");", lastUrl(web));

		// StartActivityPlugin.invoke: a public (String, JSPluginCallBack) method by its name
		String r = exec(web, "StartActivityPlugin", "invoke", "{\"method\":\"getAppVersion\",\"params\":\"\"}", "app.ver");
		// invoke answers success with an empty msg at once; the method's data, here the version
		// 3.0.2, comes later through the callback.
		assertEquals("{\"status\":\"success\",\"msg\":\"\"}", r);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:app.ver({\"status\":\"success\",\"data\":\"3.0.2\"});", lastUrl(web));
	}

	@Test
	public void unknownPluginOrMethodAndBadJson() {
		// An unknown plugin and an unknown method on a known plugin both give code 1013. Malformed
		// params give 1014 from exec, while GetJsonPlugin's callback carries 1011.
		assertTrue(exec(web, "NoSuchPlugin", "execute", "{}", "").contains("\"code\":1013"));
		assertTrue(exec(web, "StartActivityPlugin", "noSuchMethod", "{}", "").contains("\"code\":1013"));
		// a PluginException comes back with its message
		assertEquals("{\"status\":\"error\",\"code\":1014,\"msg\":\"显示进度条出错!\"}",
				exec(web, "StartActivityPlugin", "showProgress", "{bad", ""));
		// GetJson answers bad JSON through the page's callback too
		assertTrue(exec(web, "GetJsonPlugin", "", "{bad", "app.cb").contains("\"code\":1014"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:app.cb({\"status\":\"error\",\"code\":1011,\"msg\":\"参数不能解析为json格式\"});", lastUrl(web));
	}
}
