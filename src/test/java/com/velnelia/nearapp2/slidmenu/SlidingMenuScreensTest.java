/*
 * Drives MainActivity under Robolectric as a user would, through the tab bar, the left menu and
 * its settings row. Results are read from the javascript: URL the main web view last loaded, the
 * next activity started, the latest toast and a stored preference. Each test sets up the Backend
 * through ScreenTestKit.backend() and may sign in before building the activity with main(). That
 * order matters because the menu reads the signed-in state when the activity is created.
 */
package com.velnelia.nearapp2.slidmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.velnelia.nearapp2.MainActivity;
import com.velnelia.nearapp2.R;
import com.velnelia.nearapp2.ScreenTestKit;
import com.velnelia.nearapp2.fragment.HomeFragement;
import com.velnelia.nearapp2.login.LoginActivity;
import com.velnelia.nearapp2.scan.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuScreensTest {

	/**
	 * Builds MainActivity through create, start and resume, then lets ScreenTestKit.idle() run
	 * queued work, so the tabs and menu are filled in before any click.
	 */
	private MainActivity main() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ScreenTestKit.idle();
		return a;
	}

	/**
	 * The web view shadow records each loadUrl, so clicks that call into the page show up here as
	 * javascript: URLs.
	 */
	private static String lastUrl(MainActivity a) {
		return shadowOf(a.getWebView()).getLastLoadedUrl();
	}

	@Test
	public void tabBarNearAndShareCallThePageAndScanOpensTheScanner() {
		ScreenTestKit.backend();
		MainActivity a = main();
		a.findViewById(R.id.main_radio_near).performClick();
		assertEquals("javascript:xr.page.openShopNear();", lastUrl(a));
		a.findViewById(R.id.main_radio_share).performClick();
		assertEquals("javascript:xr.page.openTweet();", lastUrl(a));
		a.findViewById(R.id.main_radio_scan).performClick();
		// The scan tab does not call the page; it starts ScanActivity, which the shadow records
		// without running it.
		assertEquals(ScanActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Index 1 of the support fragments is taken as the tab container; after the scan click its
		// current fragment is still the home one.
		SlidingMenuContentFragment tabs = (SlidingMenuContentFragment) a.getSupportFragmentManager().getFragments().get(1);
		assertTrue(tabs.getCurrentFragment() instanceof HomeFragement);
	}

	@Test
	public void leftMenuShowsTheVendorAndOpensSettings() throws Exception {
		Backend b = ScreenTestKit.backend();
		ScreenTestKit.signIn(b, "shop7", "店主", true);
		MainActivity a = main();
		assertEquals("shop7(商家)", ((TextView) a.findViewById(R.id.left_menu_username)).getText().toString());
		ListView items = (ListView) a.findViewById(R.id.menu_listview);
		// Signed in as a vendor the menu has five rows, against four when signed out; row 4 opens
		// the merchant home page.
		assertEquals(5, items.getAdapter().getCount());
		// The row is inflated through getView with no view to reuse and is clicked on its
		// menu_item_rel child, not through the ListView.
		items.getAdapter().getView(4, null, items).findViewById(R.id.menu_item_rel).performClick();
		assertEquals("javascript:xr.page.openMerchantHome();", lastUrl(a));
		a.findViewById(R.id.setting).performClick();
		assertEquals("javascript:xr.page.openSettings();", lastUrl(a));
	}

	@Test
	public void leftMenuSignedOutOffersLoginAndLongPressSwitchesToTheTestAddress() {
		ScreenTestKit.backend();
		MainActivity a = main();
		TextView name = (TextView) a.findViewById(R.id.left_menu_username);
		assertEquals("点击登录", name.getText().toString());
		assertEquals(4, ((ListView) a.findViewById(R.id.menu_listview)).getAdapter().getCount());
		name.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		CheckBox testUrl = (CheckBox) a.findViewById(R.id.urlsetting);
		// The test-address checkbox stays hidden until the settings button is long-pressed;
		// ticking it stores urlmodel=true in the urlsetting preferences and shows a restart toast.
		assertEquals(View.GONE, testUrl.getVisibility());
		a.findViewById(R.id.setting).performLongClick();
		assertEquals(View.VISIBLE, testUrl.getVisibility());
		testUrl.performClick();
		assertTrue(a.getSharedPreferences("urlsetting", Context.MODE_PRIVATE).getBoolean("urlmodel", false));
		assertEquals("你修改了加载方式请重启app", ShadowToast.getTextOfLatestToast());
	}
}
