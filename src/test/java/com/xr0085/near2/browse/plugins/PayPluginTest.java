/*
 * Pays through PayPlugin by WeChat, Alipay and QQ. Each payment follows the same path: the page's
 * exec call, the do-pay-order request the Backend records, the channel's answer, then the payDone
 * callback with status 1000 for paid or 2000 for unpaid. Static calls on IWXAPI, AliPay and Tenpay
 * set what the next payment's channel answers. setUp signs in a buyer and opens the pay page.
 * answer() blanks the web view after reading, so the next wait only sees a new callback.
 */
package com.xr0085.near2.browse.plugins;

import static com.xr0085.near2.browse.PageTestKit.exec;
import static com.xr0085.near2.browse.PageTestKit.lastUrl;
import static com.xr0085.near2.browse.PageTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;

import com.alipay.android.app.sdk.AliPay;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tenpay.paybyqq.Tenpay;
import com.velnelia.nearapp2.ScreenTestKit;
import com.velnelia.nearapp2.wxapi.WXPayEntryActivity;
import com.xr0085.near2.browse.Near2WebView;
import com.xr0085.near2.browse.PageTestKit;
import com.xr0085.near2.browse.PublicWebviewActivity;
import com.xr0085.near2.common.cache.NearApplication;
import com.xr0085.near2.common.sys.SysInfoRegistor;
import com.xr0085.near2.pay.R;
import com.xr0085.near2.pay.byqq.GetOrderActivity;
import com.xr0085.near2.pay.byqq.PaySuccessActivity;
import com.xr0085.near2.pay.common.PayCallBackListener;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** Job 17: a page pays through PayPlugin by WeChat, Alipay and QQ; the QQ result page. */
@RunWith(RobolectricTestRunner.class)
public class PayPluginTest {

	private Backend backend;
	private PublicWebviewActivity page;
	private Near2WebView web;

	@Before
	public void setUp() throws Exception {
		backend = ScreenTestKit.backend();
		ScreenTestKit.signIn(backend, "13800000001", "买家", false);
		page = PageTestKit.open("{url:\"http://127.0.0.1:18080/near2/pay.html\",title:\"支付\"}");
		web = page.getWebView();
	}

	/** The page asks to pay orders O1 and O2 by paytype; gives the trade number do-pay-order made. */
	private String pay(String paytype) throws Exception {
		// Only requests made after this point count, so an earlier payment's do-pay-order cannot
		// end the wait.
		final int before = backend.requests().size();
		exec(web, "PayPlugin", "", "{\"paytype\":\"" + paytype + "\",\"orderids\":\"O1,O2\",\"name\":\"苹果\",\"desc\":\"红富士 5斤\",\"amount\":\"19.99\"}", "payDone");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<String> r = backend.requests();
				return r.subList(before, r.size()).toString().contains("do-pay-order");
			}
		});
		String t = null;
		// Scans T00000001 to T00000999 and keeps the last number the Backend knows, which is taken
		// as the newest order.
		for (int i = 1; i < 1000; i++) {
			if (backend.order(String.format("T%08d", i)) != null) {
				t = String.format("T%08d", i);
			}
		}
		return t;
	}

	/** Waits for the page's callback with the status, gives what it got. */
	private JSONObject answer(final String status) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String u = lastUrl(web);
				return u != null && u.startsWith("javascript:payDone(") && u.contains("\"status\":\"" + status + "\"");
			}
		});
		String u = lastUrl(web);
		// Blanking the view makes a later answer() wait for a new callback instead of reading this
		// one.
		web.loadUrl("about:blank");
		// Dropping "javascript:payDone(" and the last two characters, the closing paren and
		// semicolon, leaves the JSON.
		return new JSONObject(u.substring("javascript:payDone(".length(), u.length() - 2));
	}

	/**
	 * WeChat's answer arrives by starting WXPayEntryActivity, which the test builds from the
	 * started intent.
	 */
	private WXPayEntryActivity weixinAnswers() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(page).peekNextStartedActivity() != null;
			}
		});
		Intent i = shadowOf(page).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(WXPayEntryActivity.class, i).setup().get();
	}

	@Test
	public void weixinUnpaidThenPaid() throws Exception {
		String t = pay("weixin");
		weixinAnswers();
		// With no answer set, WeChat reports unpaid: status 2000, an empty tradeno, and the order
		// stays unpaid.
		assertEquals("", answer("2000").getString("tradeno"));
		assertEquals("false", backend.order(t).get("paid"));

		// answerNextPay(0) makes only the next WeChat answer a success, so it is set again before
		// each paid run.
		IWXAPI.answerNextPay(0);
		t = pay("weixin");
		weixinAnswers();
		assertEquals(t, answer("1000").getString("tradeno"));
		assertEquals("true", backend.order(t).get("paid"));

		// paid while no page waits for the answer: the order is still reported paid
		IWXAPI.answerNextPay(0);
		t = pay("weixin");
		((NearApplication) page.getApplication()).getData().remove("weixinCodeDo");
		// weixinCodeDo was removed from NearApplication's data before WeChat answers, so the test
		// waits for the entry activity to finish rather than for a callback.
		final WXPayEntryActivity result = weixinAnswers();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return result.isFinishing();
			}
		});
		assertEquals("true", backend.order(t).get("paid"));
	}

	@Test
	public void alipayUnpaidThenPaid() throws Exception {
		String t = pay("zhifubao");
		answer("2000");
		assertEquals("false", backend.order(t).get("paid"));

		// Alipay signs its answer; the app checks it with sysconfig's public key
		AliPay.payNext(SysInfoRegistor.sysinfo(page).getAlipay().getPrivatekey());
		// With no payNext the Alipay answer is unpaid; after it, the same flow reports 1000 with
		// the trade number.
		t = pay("zhifubao");
		assertEquals(t, answer("1000").getString("tradeno"));
		assertEquals("true", backend.order(t).get("paid"));
	}

	@Test
	public void qqPayGetsTheTokenAndQqReturnsToTheResultPage() throws Exception {
		// bad params: the error answer, and the pay dialog is closed
		exec(web, "PayPlugin", "", "not json", "payDone");
		// Unparseable params still call payDone once the looper runs, and the pay dialog is no
		// longer showing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lastUrl(web).startsWith("javascript:payDone("));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// QQ's token request reaches the backend stand-in through the proxy setting
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(Backend.PORT));
		// Declared final outside the try so both the Callable and the code after finally can read
		// it.
		final String t;
		try {
			String unpaid = pay("qq");
			// The order keeps the page's order ids as oid. Without QQ installed the token is still
			// fetched, 32 characters long, and the can_not_support_qq_pay2 toast follows.
			assertEquals("O1,O2", backend.order(unpaid).get("oid"));
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return page.getString(R.string.can_not_support_qq_pay2).equals(ShadowToast.getTextOfLatestToast());
				}
			});
			assertEquals(32, backend.qqToken(unpaid).length());

			// With mobile QQ 5.0 present, the token is handed to Tenpay; the wait ends when
			// Tenpay's last token equals the Backend's token for this trade.
			Tenpay.installMobileQQ("5.0");
			t = pay("qq");
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return backend.qqToken(t) != null && backend.qqToken(t).equals(Tenpay.lastToken());
				}
			});
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			Tenpay.installMobileQQ(null);
		}
		// QQ comes back by its result URL, which opens the result page; it reports the payment
		String spData = URLEncoder.encode("bargainor_id=1000000000&sp_billno=" + t, "UTF-8");
		String json = "{\"ret\":\"0\",\"data\":{\"resultCode\":\"0\",\"retmsg\":\"success\",\"data\":{\"sp_data\":\"" + spData
				+ "\",\"transaction_id\":\"Q77\",\"pay_time\":\"20240101120000\"}}}";
		Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("qwallet1000000000://pay?v=1&callback=" + URLEncoder.encode(json, "UTF-8") + "&end=1"));
		// Resolving the qwallet URL through the package manager checks that the manifest's intent
		// filter sends it to PaySuccessActivity.
		ActivityInfo target = page.getPackageManager().resolveActivity(back, 0).activityInfo;
		assertEquals(PaySuccessActivity.class.getName(), target.name);
		Robolectric.buildActivity(Class.forName(target.name).asSubclass(Activity.class), back).setup();
		// The page gets QQ's transaction_id, Q77, as tradeno, and the Backend stores it as payno.
		assertEquals("Q77", answer("1000").getString("tradeno"));
		assertEquals("true", backend.order(t).get("paid"));
		assertEquals("Q77", backend.order(t).get("payno"));
	}

	@Test
	public void qqResultPageWithFailedPayment() throws Exception {
		final int[] code = new int[1];
		// pcbL is a static listener on GetOrderActivity; the result page reports its code there,
		// so it can be checked without a page.
		GetOrderActivity.pcbL = new PayCallBackListener() {
			public void onPay(int c, String payId, String data) {
				code[0] = c;
			}
		};
		String json = "{\"ret\":\"-1\",\"data\":{\"resultCode\":\"-1\",\"retmsg\":\"fail\"}}";
		Robolectric.buildActivity(PaySuccessActivity.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("qwallet1000000000://pay?v=1&callback=" + URLEncoder.encode(json, "UTF-8") + "&end=1"))).setup();
		// A ret of -1 with a failed resultCode gives code 3000.
		assertEquals(3000, code[0]);
		// a result without its data node fails the same way
		code[0] = 0;
		Robolectric.buildActivity(PaySuccessActivity.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("qwallet1000000000://pay?v=1&callback=" + URLEncoder.encode("{\"ret\":\"-1\"}", "UTF-8") + "&end=1"))).setup();
		assertEquals(3000, code[0]);
	}
}
