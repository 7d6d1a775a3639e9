/*
 * Shared helpers for the browse and plugin tests. open builds a PublicWebviewActivity from a
 * params string, exec calls the object registered as near2 on a web view, and lastUrl reads what
 * the view last loaded. waitFor polls for results produced on worker threads.
 */
package com.xr0085.near2.browse;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.xr0085.near2.common.bean.UserInfo;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;

/** Shared steps of the web container tests: a page, its bridge as the page script calls it, waiting. */
public final class PageTestKit {

	/** A public web page started with params, as StartActivityPlugin starts one. */
	public static PublicWebviewActivity open(String params) {
		// The params JSON travels as the params string extra, the same way a page-started activity
		// receives it.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PublicWebviewActivity.class).putExtra("params", params);
		return Robolectric.buildActivity(PublicWebviewActivity.class, i).setup().get();
	}

	/** What the page's near2.exec(plugin, method, params, callback) does. */
	public static String exec(Near2WebView web, String plugin, String method, String params, String callback) {
		// The shadow keeps every object passed to addJavascriptInterface, so the bridge is reached
		// without a JavaScript engine and the call runs on the test thread.
		return ((Near2WebView.JSBridge) shadowOf(web).getJavascriptInterface("near2")).exec(plugin, method, params, callback);
	}

	public static String lastUrl(Near2WebView web) {
		return shadowOf(web).getLastLoadedUrl();
	}

	/** Runs the main looper (and lets worker threads post to it) until done, for up to 10 s. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// Each of 200 rounds first idles the main looper, so work posted by worker threads runs
		// before done is checked, then sleeps 50 ms; 200 × 50 ms gives the ten-second limit.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
