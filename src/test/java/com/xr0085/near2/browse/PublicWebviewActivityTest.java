/*
 * Opens PublicWebviewActivity with params strings and checks what the page gets. The areas covered
 * are the loaded URL, the title bar modes, pull-to-refresh, right-hand buttons, the back key, and
 * a page opened for a result answering its opener. Page calls go through PageTestKit.exec; user
 * actions are clicks, key events and touch events. Effects are read from views, the last loaded
 * URL and the activity shadow. setUp logs out before each test so that no session changes the cart
 * button.
 */
package com.xr0085.near2.browse;

import static com.xr0085.near2.browse.PageTestKit.exec;
import static com.xr0085.near2.browse.PageTestKit.lastUrl;
import static com.xr0085.near2.browse.PageTestKit.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnelia.nearapp2.R;
import com.velnelia.nearapp2.login.LoginActivity;
import com.xr0085.near2.browse.downloadhtml.ConfigTool;
import com.xr0085.near2.browse.pullrefresh.ILoadingLayout;
import com.xr0085.near2.browse.pullrefresh.Near2PullToRefreshWebView;
import com.xr0085.near2.common.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 14 (public web page), driven as the page script and the user drive it. */
@RunWith(RobolectricTestRunner.class)
public class PublicWebviewActivityTest {

	/**
	 * The activity class name given to StartActivityPlugin.execute, written as a string the way
	 * the page script sends it.
	 */
	private static final String PAGE = "com.xr0085.near2.browse.PublicWebviewActivity";

	@Before
	public void setUp() {
		UserInfo.getInstance().logout();
	}

	/**
	 * Runs what bridge calls post to the main looper, such as title and refresh changes, before
	 * views are read.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(PublicWebviewActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void paramsAndTitleModes() {
		PublicWebviewActivity a = open("{url:\"/_common/g_search.html\",title:\"搜索\",subtitle:\"商品\"}");
		// A relative url is joined to ConfigTool.getUrlPath, while the absolute http and https
		// urls below are loaded unchanged.
		assertEquals(ConfigTool.getUrlPath(a) + "/_common/g_search.html", lastUrl(a.getWebView()));
		assertEquals("搜索", text(a, R.id.title_text));
		assertEquals("商品", text(a, R.id.subtitle_text));
		assertEquals(View.VISIBLE, a.findViewById(R.id.subtitle_text).getVisibility());
		// the page sets its title through invoke updateTitle
		exec(a.getWebView(), "StartActivityPlugin", "invoke", "{\"method\":\"updateTitle\",\"params\":{\"title\":\"结果\"}}", "");
		idle();
		// After updateTitle the text sits on the back button and title_text is hidden.
		assertEquals("结果", text(a, R.id.webview_backbtn));
		assertEquals(View.GONE, a.findViewById(R.id.title_text).getVisibility());
		// a colour or a vibration time that does not parse fails the page's call, not the screen
		assertTrue(exec(a.getWebView(), "StartActivityPlugin", "invoke", "{\"method\":\"setTitleBgColor\",\"params\":{\"color\":\"浅蓝\"}}", "").contains("error"));
		assertTrue(exec(a.getWebView(), "StartActivityPlugin", "invoke", "{\"method\":\"setVibrator\",\"params\":{\"ms\":\"长\"}}", "").contains("error"));
		idle();

		// A title of the string "false" hides the whole title bar.
		a = open("{url:\"https://127.0.0.1:18080/near2/x.html\",title:\"false\"}");
		assertEquals("https://127.0.0.1:18080/near2/x.html", lastUrl(a.getWebView()));
		assertEquals(View.GONE, a.findViewById(R.id.webview_title).getVisibility());

		// a scanned page: a fixed label until the page's own title comes
		a = open("{url:\"http://127.0.0.1:18080/near2/x.html\",title:\"sweepbrowse\"}");
		assertEquals("http://127.0.0.1:18080/near2/x.html", lastUrl(a.getWebView()));
		assertEquals("附近生活", text(a, R.id.webview_backbtn));
		// onReceivedTitle is called by hand, as a loaded page would trigger it, and replaces the
		// fixed label.
		shadowOf(a.getWebView()).getWebChromeClient().onReceivedTitle(a.getWebView(), "扫到的页");
		assertEquals("扫到的页", text(a, R.id.webview_backbtn));
	}

	/**
	 * Sends one synthetic touch at x 50 and the given y; the event is recycled after dispatch
	 * because obtain takes it from a pool.
	 */
	private static void touch(View v, int action, float y) {
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 50, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void pullDownAsksPageToRefreshAndHideRefreshingEndsIt() {
		PublicWebviewActivity a = open("{url:\"/_tweet/tweets.html\",title:\"分享\",refresh:true}");
		Near2WebView web = a.getWebView();
		Near2PullToRefreshWebView pull = (Near2PullToRefreshWebView) web.getParent();
		ILoadingLayout header = (ILoadingLayout) pull.getChildAt(0);
		// Pressing at y 10 and dragging to 400 pulls past the header height, so the release leaves
		// the header refreshing with scrollY equal to minus its content size, fully shown. The
		// page is also asked through xr.page.pullRefresh.
		touch(pull, MotionEvent.ACTION_DOWN, 10);
		touch(pull, MotionEvent.ACTION_MOVE, 100);
		touch(pull, MotionEvent.ACTION_MOVE, 400);
		touch(pull, MotionEvent.ACTION_UP, 400);
		assertEquals(ILoadingLayout.State.REFRESHING, header.getState());
		assertEquals(-header.getContentSize(), pull.getScrollY());
		assertEquals("javascript:xr.page.pullRefresh();", lastUrl(web));
		// the page's answer, xr.app.hideRefreshing()
		exec(web, "StartActivityPlugin", "invoke", "{\"method\":\"hideRefreshing\",\"params\":\"\"}", "");
		idle();
		// hideRefreshing resets the header and scrolls back to 0 only after the looper runs.
		assertEquals(ILoadingLayout.State.RESET, header.getState());
		assertEquals(0, pull.getScrollY());
	}

	@Test
	public void cartAndScriptRightButtons() {
		// btnClass names the right-button class by its full name; the button is added as the title
		// bar's last child.
		PublicWebviewActivity a = open("{url:\"/_shop/shop_list.html\",title:\"商家\",btnClass:\"com.xr0085.near2.browse.rightbutton.impl.CartButton\"}");
		RelativeLayout bar = (RelativeLayout) a.findViewById(R.id.webview_title);
		View cart = bar.getChildAt(bar.getChildCount() - 1);
		exec(a.getWebView(), "StartActivityPlugin", "invoke", "{\"method\":\"syncCartNumber\",\"params\":{\"cartnum\":\"3\"}}", "");
		idle();
		// findViewById(1234) finds the cart count text: a count of 3 shows "3", and params without
		// cartnum hide it.
		assertEquals("3", text(a, 1234));
		// no count is 0
		exec(a.getWebView(), "StartActivityPlugin", "invoke", "{\"method\":\"syncCartNumber\",\"params\":{}}", "");
		idle();
		assertEquals(View.GONE, a.findViewById(1234).getVisibility());
		cart.performClick();
		// Signed out, a click on the cart starts LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a = open("{url:\"/_shop/shop_list.html\",title:\"商家\",btnClass:\"com.xr0085.near2.browse.rightbutton.impl.RightJSButton\",icon:\"search\",jsFunName:\"app.search\"}");
		bar = (RelativeLayout) a.findViewById(R.id.webview_title);
		bar.getChildAt(bar.getChildCount() - 1).performClick();
		// RightJSButton calls its jsFunName on the page with no arguments.
		assertEquals("javascript:app.search();", lastUrl(a.getWebView()));
	}

	@Test
	public void backKeyAsksThePageThenClosePageFinishes() {
		PublicWebviewActivity a = open("{url:\"/_common/page.html\",title:\"页\"}");
		// onKeyDown returns true, consuming the key, and hands it to the page: onBackKeyDown if
		// the page defines it, otherwise xr.app.closePage. The activity keeps running until
		// closePage comes through the bridge.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("javascript:(function(){if(typeof(onBackKeyDown) === 'function'){onBackKeyDown();}else{xr.app.closePage();}})();",
				lastUrl(a.getWebView()));
		assertFalse(a.isFinishing());
		exec(a.getWebView(), "StartActivityPlugin", "closePage", "", "");
		assertTrue(a.isFinishing());
	}

	@Test
	public void pageOpenedForResultAnswersItsOpener() {
		PublicWebviewActivity opener = open("{url:\"/_home/home.html\",title:\"首页\"}");
		exec(opener.getWebView(), "StartActivityPlugin", "execute",
				"{\"class\":\"" + PAGE + "\",\"params\":{\"url\":\"/_common/page.html?p=card\",\"title\":\"会员卡\"}}", "app.back");
		idle();
		ShadowActivity.IntentForResult started = shadowOf(opener).getNextStartedActivityForResult();
		assertEquals("app.back", started.intent.getStringExtra("callBackFunctionName"));
		// The second page is built from the intent the opener started, as the system would build
		// it.
		PublicWebviewActivity page = Robolectric.buildActivity(PublicWebviewActivity.class, started.intent).setup().get();
		assertEquals(ConfigTool.getUrlPath(page) + "/_common/page.html?p=card", lastUrl(page.getWebView()));
		// the opened page's result, through invoke returnOfJs
		exec(page.getWebView(), "StartActivityPlugin", "invoke", "{\"method\":\"returnOfJs\",\"params\":{\"n\":1}}", "");
		// returnOfJs finishes the page with result code 2 and its params. When that result is
		// handed to the opener, the saved callback is called with the params passed through
		// JSON.stringify.
		assertTrue(page.isFinishing());
		assertEquals(2, shadowOf(page).getResultCode());
		shadowOf(opener).receiveResult(started.intent, 2, shadowOf(page).getResultIntent());
		assertEquals("javascript:app.back(JSON.stringify({\"n\":1}));", lastUrl(opener.getWebView()));
	}
}
