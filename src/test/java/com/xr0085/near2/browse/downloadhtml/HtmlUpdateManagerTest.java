/*
 * Runs HtmlUpdateManager.check against the HTML version the Backend offers, then checks what ends
 * up on disk and in the htmlVariable preferences. check() deletes the unpacked folder first, so
 * each test starts as a first launch. It then waits until the finish or error Runnable sets its
 * flag.
 */
package com.xr0085.near2.browse.downloadhtml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ProgressBar;

import com.velnelia.nearapp2.ScreenTestKit;
import com.xr0085.near2.browse.PageTestKit;
import com.xr0085.near2.common.cache.Cache;
import com.xr0085.near2.utils.FileUtil;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;

/** Job 1, the HTML part of the launch: the bundle unpacked from the asset, or a newer one downloaded. */
@RunWith(RobolectricTestRunner.class)
public class HtmlUpdateManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Index 0 is set by the finish callback and index 1 by the error callback; a new test instance
	 * starts with both false.
	 */
	private final boolean[] ended = new boolean[2];

	/** Runs the check as APPLaunchActivity does (from a first launch: nothing unpacked yet). */
	private void check(ProgressBar bar) throws Exception {
		Runnable finish = new Runnable() {
			public void run() {
				ended[0] = true;
			}
		};
		Runnable error = new Runnable() {
			public void run() {
				ended[1] = true;
			}
		};
		// The last argument, 3.0.2, is compared with the app version a bundle requires: 3.0.0 lets
		// the download through, 9.0.0 does not.
		HtmlUpdateManager m = HtmlUpdateManager.getInstance(context, Cache.instance().htmlUpdateUrl, finish, error, bar, null, "3.0.2");
		FileUtil.DeleteFile(new File(ConfigTool.getHtmlPath()));
		m.check();
		PageTestKit.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ended[0] || ended[1];
			}
		});
		// The wait ends on either callback, so this check fails the test when the error one ran.
		assertFalse(ended[1]);
	}

	private String storedVersion() {
		return context.getSharedPreferences("htmlVariable", Context.MODE_PRIVATE).getString("version", null);
	}

	@Test
	public void firstLaunchUnpacksTheAssetBundle() throws Exception {
		ScreenTestKit.backend(); // offers 1.0.0, the asset's own version
		check(null);
		assertTrue(new File(ConfigTool.getHtmlPath(), "_home/home.html").exists());
		// The temporary unzip folder is gone once unpacking finishes.
		assertFalse(new File(ConfigTool.getUnZipHtmlTmpPath()).exists());
		assertEquals("1.0.0", storedVersion());
	}

	@Test
	public void newerBundleIsDownloadedUnpackedAndStored() throws Exception {
		Backend b = ScreenTestKit.backend();
		b.setHtmlVersion("1.0.1", "3.0.0");
		ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		check(bar);
		assertTrue(new File(ConfigTool.getHtmlPath(), "_common/xr.js").exists());
		assertEquals("1.0.1", storedVersion());
		// With a bar supplied, progress ends at 100, and the request log shows the zip fetched for
		// 1.0.1.
		assertEquals(100, bar.getProgress());
		assertTrue(b.requests().toString().contains("GET /near2/download/html-1.0.1.zip"));
	}

	@Test
	public void newerBundleForANewerApkLeavesTheAssetBundle() throws Exception {
		ScreenTestKit.backend().setHtmlVersion("1.0.1", "9.0.0");
		check(null);
		assertTrue(new File(ConfigTool.getHtmlPath(), "_home/home.html").exists());
		assertEquals("1.0.0", storedVersion());
	}
}
