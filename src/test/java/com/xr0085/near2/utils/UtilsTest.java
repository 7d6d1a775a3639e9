/*
 * Covers small helpers, one test each. HttpUtils.toQueryParams and UrlString.addPar handle URLs,
 * and the application reports its version name. PerUtils.toRoundBitmap crops an image to a square,
 * and NearHttpClient reports a non-JSON reply as a failure. CustomProgressDialog keeps one dialog
 * per context, which a worker thread can hide.
 */
package com.xr0085.near2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.xr0085.near2.common.R;
import com.xr0085.near2.browse.PageTestKit;
import com.xr0085.near2.common.cache.Cache;
import com.xr0085.near2.common.cache.NearApplication;
import com.xr0085.near2.common.cache.NearHttpClient;
import com.xr0085.near2.common.cache.NearHttpResponseHandler;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;

/** The rules the utils carry: query parsing, URL parameters, version name, round avatar, one loading dialog per context; a reply that is no JSON object fails. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void queryParamsOfUrlOrBareQuery() {
		Map<String, Object> p = HttpUtils.toQueryParams("http://127.0.0.1:18080/near2/api/list?location=normal&page=2");
		// Only the pairs after "?" count, giving two entries, and values stay strings, such as
		// "2".
		assertEquals(2, p.size());
		assertEquals("normal", p.get("location"));
		assertEquals("2", p.get("page"));
		// PaySuccessActivity passes a bare query
		assertEquals("T00000001", HttpUtils.toQueryParams("sp_billno=T00000001&total_fee=100").get("sp_billno"));
		// A path with no query gives an empty map.
		assertTrue(HttpUtils.toQueryParams("/_home/home.html").isEmpty());
	}

	@Test
	public void urlParametersJoinWithQuestionMarkThenAmpersand() {
		assertEquals("/a.html?x=1", new UrlString("/a.html").addPar("x=1").toString());
		// addPar returns the UrlString, so calls chain.
		assertEquals("/a.html?x=1&y=2", new UrlString("/a.html").addPar("x=1").addPar("y=2").toString());
	}

	@Test
	public void versionNameIsTheManifests() {
		NearApplication app = (NearApplication) RuntimeEnvironment.getApplication();
		assertEquals("3.0.2", app.getVersionName());
	}

	@Test
	public void roundAvatarIsASquareOfTheShorterSide() {
		// A 100 by 60 bitmap gives 60 by 60: the shorter side sets the square.
		Bitmap round = PerUtils.toRoundBitmap(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888));
		assertEquals(60, round.getWidth());
		assertEquals(60, round.getHeight());
	}

	@Test
	public void aReplyThatIsNotAJsonObjectIsAFailure() throws Exception {
		Backend.start();
		final Throwable[] failure = new Throwable[1];
		// The request asks the backend's base URL for an image path, so the reply body is not a
		// JSON object and onFailure must be called.
		NearHttpClient.get(RuntimeEnvironment.getApplication(), Cache.instance().getBaseUrl() + "/avatar/1.png", null, new NearHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				failure[0] = error;
			}
		}, null);
		PageTestKit.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return failure[0] != null;
			}
		});
	}

	@Test
	public void oneLoadingDialogPerContextHiddenFromAWorkerThread() throws Exception {
		final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Activity b = Robolectric.buildActivity(Activity.class).setup().get();
		CustomProgressDialog.showDialog(a, "正在登陆...", false);
		Dialog first = ShadowDialog.getLatestDialog();
		// A second show on the same context must reuse the open dialog and only swap its tip text.
		CustomProgressDialog.showDialog(a, "正在支付...", true);
		assertSame(first, ShadowDialog.getLatestDialog());
		assertEquals("正在支付...", ((TextView) first.findViewById(R.id.tipTextView)).getText().toString());
		// A different context gets a dialog of its own.
		CustomProgressDialog.showDialog(b, "加载中...", false);
		Dialog other = ShadowDialog.getLatestDialog();
		assertNotSame(first, other);

		// hideDialog runs on a worker thread. The dismiss takes effect only once the main looper
		// is idled, and it closes only the dialog of a.
		Thread worker = new Thread(new Runnable() {
			public void run() {
				CustomProgressDialog.hideDialog(a);
			}
		});
		worker.start();
		worker.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(first.isShowing());
		assertTrue(other.isShowing());
	}
}
