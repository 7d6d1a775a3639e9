/*
 * Drives GetJsonPlugin through the bridge against the Backend, with one registered user. The
 * answer reaches the page as a javascript: callback that calls __jsondata.getJson with a key.
 * answer() waits for that URL, cuts out the key and reads the JSON from the same __jsondata object
 * the page would use. The second test covers reply code 1001: the plugin logs in with the phone
 * and password from the userinfo preferences and repeats the request.
 */
package com.xr0085.near2.browse.plugins;

import static com.xr0085.near2.browse.PageTestKit.exec;
import static com.xr0085.near2.browse.PageTestKit.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.xr0085.near2.browse.Near2WebView;
import com.velnelia.nearapp2.ScreenTestKit;
import com.xr0085.near2.browse.PageTestKit;
import com.xr0085.near2.common.bean.UserInfo;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;

/** Job 15, GetJsonPlugin through the bridge: POST with the session, the answer through __jsondata, re-login. */
@RunWith(RobolectricTestRunner.class)
public class GetJsonPluginTest {

	private static final String PHONE = "13800000015";
	private Backend backend;
	private Near2WebView web;

	@Before
	public void setUp() {
		backend = ScreenTestKit.backend();
		backend.addUser(PHONE, "secret1", "小明", false);
		web = PageTestKit.open("{url:\"/_common/page.html?p=cart\",title:\"购物车\"}").getWebView();
	}

	/** Waits for the page's callback call, then reads its JSON as the page does, from __jsondata. */
	private String answer(final String callback) throws Exception {
		// The URL has the form javascript:app.cart(__jsondata.getJson('KEY')); the key is the text
		// between this prefix and the closing "'));".
		final String call = "javascript:" + callback + "(__jsondata.getJson('";
		PageTestKit.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The null check matters because nothing may have been loaded yet when polling
				// starts.
				return lastUrl(web) != null && lastUrl(web).startsWith(call);
			}
		});
		String key = lastUrl(web).substring(call.length(), lastUrl(web).indexOf("'));"));
		return ((JsonDataBean) shadowOf(web).getJavascriptInterface("__jsondata")).getJson(key);
	}

	@Test
	public void postsWithTheSessionAndAnswersThroughJsondata() throws Exception {
		String sid = backend.login(PHONE);
		UserInfo.getInstance().setJessionid(sid);
		backend.setCart(PHONE, 2);
		exec(web, "GetJsonPlugin", "", "{\"url\":\"/api/my-cart\",\"params\":{\"items\":\"true\"}}", "app.cart");
		assertTrue(answer("app.cart").contains("\"nums\":2"));
		List<String> requests = backend.requests();
		String sent = requests.get(requests.size() - 1);
		// The session id is sent in the path as ;jsessionid=, and the params, here items=true, are
		// sent with the POST.
		assertTrue(sent, sent.startsWith("POST /near2/api/my-cart;jsessionid=" + sid) && sent.contains("items=true"));
	}

	@Test
	public void logsInAgainOnCode1001ThenRetries() throws Exception {
		// commit writes synchronously, so the stored login is there before the plugin runs.
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putString("userphone", PHONE).putString("userpassword", "secret1").commit();
		backend.setCart(PHONE, 5);
		// no session yet: the first reply is code 1001
		exec(web, "GetJsonPlugin", "", "{\"url\":\"/api/my-cart\"}", "app.cart");
		assertTrue(answer("app.cart").contains("\"nums\":5"));
		// After the re-login the Backend's new session for the phone is the one kept in UserInfo.
		assertEquals(backend.sessionOf(PHONE), UserInfo.getInstance().getJessionid());
	}
}
