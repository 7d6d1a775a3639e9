/*
 * Sends StartActivityPlugin actions from a page's web view through PageTestKit.exec and checks
 * their effects on activities, the user profile and dialogs. execute starts a
 * PublicWebviewActivity and finishes the open page that shows the same URL, but starts nothing for
 * android.app.Activity. invoke refuses getSystemService with an error status, and updateUserInfo
 * does not change the login flag. showProgress opens the loading dialog with the given tip, and
 * hideProgress closes it. Queued main-thread work is run by idling the main looper before each
 * check.
 */
package com.xr0085.near2.browse.plugins;

import static com.xr0085.near2.browse.PageTestKit.exec;
import static com.xr0085.near2.browse.PageTestKit.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.xr0085.near2.browse.PageTestKit;
import com.xr0085.near2.browse.PublicWebviewActivity;
import com.xr0085.near2.common.R;
import com.xr0085.near2.common.bean.UserInfo;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 15, StartActivityPlugin through the bridge: open a page (xr.page.open*), the loading dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityPluginTest {

	@Test
	public void opensAPageAndClosesTheOneOnTheSameUrl() throws Exception {
		// The first page is opened on the very URL the execute call asks for, so there is an
		// existing page for the plugin to finish.
		PublicWebviewActivity old = open("{url:\"/_shop/shop_list.html?near=true\",title:\"附近商家\"}");
		PublicWebviewActivity home = open("{url:\"/_home/home.html\",title:\"首页\"}");
		// xr.page.openShopNear()
		exec(home.getWebView(), "StartActivityPlugin", "execute", "{\"class\":\"com.xr0085.near2.browse.PublicWebviewActivity\","
				+ "\"params\":{\"url\":\"/_shop/shop_list.html?near=true\",\"title\":\"附近商家\",\"refresh\":true}}", "");
		// Runs the work queued on the main thread, so the started intent can be read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(PublicWebviewActivity.class.getName(), i.getComponent().getClassName());
		// The page parameters travel as a JSON string in the "params" extra, so the URL is read
		// back by parsing that string.
		assertEquals("/_shop/shop_list.html?near=true", new JSONObject(i.getStringExtra("params")).getString("url"));
		assertTrue(old.isFinishing());
		// only the app's own classes are opened
		exec(home.getWebView(), "StartActivityPlugin", "execute", "{\"class\":\"android.app.Activity\"}", "");
		shadowOf(Looper.getMainLooper()).idle();
		// A null next intent means the request for android.app.Activity started nothing.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void pagesReachOnlyTheAppsPageMethodsAndTheProfileFields() {
		PublicWebviewActivity a = open("{url:\"/_common/page.html\",title:\"页\"}");
		assertTrue(exec(a.getWebView(), "StartActivityPlugin", "invoke", "{\"method\":\"getSystemService\",\"params\":\"vibrator\"}", "")
				.startsWith("{\"status\":\"error\""));
		exec(a.getWebView(), "StartActivityPlugin", "updateUserInfo", "{\"login\":\"true\"}", "");
		// The login flag stays "false" even though the page sent "true".
		assertEquals("false", UserInfo.getInstance().getLogin());
	}

	@Test
	public void showAndHideProgress() throws Exception {
		PublicWebviewActivity a = open("{url:\"/_common/page.html\",title:\"页\"}");
		exec(a.getWebView(), "StartActivityPlugin", "showProgress", "{\"tip\":\"正在加载\"}", "");
		shadowOf(Looper.getMainLooper()).idle();
		final Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("正在加载", ((TextView) d.findViewById(R.id.tipTextView)).getText().toString());
		exec(a.getWebView(), "StartActivityPlugin", "hideProgress", "", "");
		// Polls rather than asserting at once, because hideProgress may not close the dialog
		// before exec returns.
		PageTestKit.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !d.isShowing();
			}
		});
	}
}
