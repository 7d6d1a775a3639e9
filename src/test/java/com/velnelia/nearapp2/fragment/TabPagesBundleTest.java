/*
 * Robolectric test that the tab pages load from files on disk. It first runs the HTML bundle
 * update check and waits for it to finish, then builds MainActivity. For the home, discovery,
 * nearby and share pages it checks that the loaded URL is a file URL naming a file that exists.
 */
package com.velnelia.nearapp2.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import com.velnelia.nearapp2.MainActivity;
import com.velnelia.nearapp2.R;
import com.velnelia.nearapp2.slidmenu.SlidingMenuContentFragment;
import com.xr0085.near2.browse.Near2WebView;
import com.velnelia.nearapp2.ScreenTestKit;
import com.xr0085.near2.browse.PageTestKit;
import com.xr0085.near2.browse.downloadhtml.HtmlUpdateManager;
import com.xr0085.near2.common.cache.Cache;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 5-7, the bundle side: each page the tabs load is a file of the bundle the launch unpacked. */
@RunWith(RobolectricTestRunner.class)
public class TabPagesBundleTest {

	private static void assertBundleFile(Near2WebView web) {
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("file://"));
		assertTrue(url, new File(url.substring(7).replaceFirst("\\?.*", "")).isFile());
	}

	@Test
	public void tabPagesAreFilesOfTheUnpackedBundle() throws Exception {
		ScreenTestKit.backend();
		// A one-element array, because the anonymous Runnable can only change state through a
		// final reference.
		final boolean[] done = { false };
		Runnable end = new Runnable() {
			public void run() {
				done[0] = true;
			}
		};
		// The same Runnable is passed for two callbacks, so either one ends the wait.
		HtmlUpdateManager.getInstance(RuntimeEnvironment.getApplication(), Cache.instance().htmlUpdateUrl, end, end, null, null, "3.0.2").check();
		PageTestKit.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		SlidingMenuContentFragment tabs = null;
		// Unlike the lookup in the other tab tests, this loop keeps the last matching fragment.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof SlidingMenuContentFragment) {
				tabs = (SlidingMenuContentFragment) f;
			}
		}
		assertBundleFile(a.getWebView());
		a.findViewById(R.id.main_radio_discovery).performClick();
		// Commits the child transaction the tab click queued, so getWebView reads the new tab's
		// view.
		tabs.getChildFragmentManager().executePendingTransactions();
		assertBundleFile(a.getWebView());
		BaseFragment[] others = { new NearFragement(), new ShareFragment() };
		for (BaseFragment f : others) {
			tabs.switchContent(tabs.getCurrentFragment(), f);
			tabs.getChildFragmentManager().executePendingTransactions();
			assertBundleFile(f.getWebView());
		}
	}
}
