/*
 * Robolectric tests of the main screen's tab pages. Each test resets the Backend, optionally signs
 * a user in and sets a cart count, then builds MainActivity. It reads what the web views loaded
 * through the shadow's last loaded URL, since the pages are not rendered. Other tabs are reached
 * either by clicking a tab button or by calling switchContent on the SlidingMenuContentFragment
 * found among the activity's fragments. ScreenTestKit.idle lets the switch and any HTTP reply
 * land.
 */
package com.velnelia.nearapp2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.velnelia.nearapp2.MainActivity;
import com.velnelia.nearapp2.R;
import com.velnelia.nearapp2.ScreenTestKit;
import com.velnelia.nearapp2.login.LoginActivity;
import com.velnelia.nearapp2.slidmenu.SlidingMenuContentFragment;
import com.xr0085.near2.browse.PublicWebviewActivity;
import com.xr0085.near2.browse.Near2WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class TabFragmentsTest {

	/**
	 * A null intent builds the activity with a default one; the single idle lets work posted
	 * during setup run.
	 */
	private MainActivity main(Intent intent) {
		MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ScreenTestKit.idle();
		return a;
	}

	private static String lastUrl(Near2WebView w) {
		return shadowOf(w).getLastLoadedUrl();
	}

	/**
	 * Returns the first matching fragment, and fails when none is attached.
	 */
	private static SlidingMenuContentFragment tabs(MainActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof SlidingMenuContentFragment) {
				return (SlidingMenuContentFragment) f;
			}
		}
		throw new AssertionError("no tab fragment");
	}

	@Test
	public void homeSignedOutSearchesAndSendsTheCartToLogin() {
		ScreenTestKit.backend();
		MainActivity a = main(null);
		assertTrue(lastUrl(a.getWebView()).endsWith("/_home/home.html"));
		// Signed out, the cart badge stays hidden and the cart opens the login screen instead of
		// the cart page.
		assertEquals(View.GONE, a.findViewById(R.id.num_cart).getVisibility());
		a.findViewById(R.id.cart).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.search_main).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(PublicWebviewActivity.class.getName(), search.getComponent().getClassName());
		// The search opens a page activity whose params string carries the search page path.
		assertTrue(search.getStringExtra("params").contains("/_common/g_search.html"));
	}

	@Test
	public void homeSignedInShowsTheBackendCartCountAndOpensTheCartPage() throws Exception {
		Backend b = ScreenTestKit.backend();
		ScreenTestKit.signIn(b, "13800000030", "home", false);
		// The cart count is set on the Backend before the activity is built, so the fetch at
		// startup sees it.
		b.setCart("13800000030", 3);
		MainActivity a = main(null);
		TextView badge = (TextView) a.findViewById(R.id.num_cart);
		// The count comes from an HTTP reply, so the badge is polled until it is visible, up to
		// 200 idles.
		for (int i = 0; i < 200 && badge.getVisibility() != View.VISIBLE; i++) {
			ScreenTestKit.idle();
		}
		assertEquals("3", badge.getText().toString());
		a.findViewById(R.id.cart).performClick();
		// Signed in, the cart click runs a script in the home web view rather than starting an
		// activity.
		assertEquals("javascript:xr.page.openMyCart();", lastUrl(a.getWebView()));
	}

	@Test
	public void aPushedScriptRunsOnceTheHomePageHasLoaded() {
		ScreenTestKit.backend();
		// The push extra is JSON whose jsFun names a script for the page to run.
		Intent push = new Intent().putExtra(JPushInterface.EXTRA_EXTRA, "{\"jsFun\":\"xr.page.openMyOrder();\"}");
		MainActivity a = main(push);
		Near2WebView home = a.getWebView();
		// A dialog stays up while the home page loads and the pushed script waits.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(lastUrl(home).endsWith("/_home/home.html"));
		// Fires onPageFinished by hand, since the shadowed web view does not load pages. Only then
		// is the script loaded as a javascript: URL and the dialog dismissed.
		shadowOf(home).getWebViewClient().onPageFinished(home, lastUrl(home));
		assertEquals("javascript:xr.page.openMyOrder();", lastUrl(home));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void discoveryTabShowsItsPageInThePlainWebView() {
		ScreenTestKit.backend();
		MainActivity a = main(null);
		a.findViewById(R.id.main_radio_discovery).performClick();
		ScreenTestKit.idle();
		// The idle lets the fragment switch commit before the current fragment is read.
		assertTrue(tabs(a).getCurrentFragment() instanceof DiscoveryFragment);
		Near2WebView w = a.getWebView();
		// getWebView now returns the discovery tab's view, identified by its layout id.
		assertEquals(R.id.near_webview, w.getId());
		assertEquals(View.VISIBLE, w.getVisibility());
		assertTrue(lastUrl(w).endsWith("/_discovery/discovery_index.html"));
		assertEquals("发现", ((TextView) tabs(a).getCurrentFragment().getView().findViewById(R.id.titletext)).getText().toString());
	}

	@Test
	public void nearAndShareFragmentsOpenWithTheirPages() throws Exception {
		Backend b = ScreenTestKit.backend();
		ScreenTestKit.signIn(b, "13800000031", "near", false);
		b.setCart("13800000031", 2);
		MainActivity a = main(null);
		SlidingMenuContentFragment tabs = tabs(a);
		// Fragments that no tab button reaches are swapped in directly with switchContent.
		NearFragement near = new NearFragement();
		tabs.switchContent(tabs.getCurrentFragment(), near);
		ScreenTestKit.idle();
		View v = near.getView();
		// The nearby list carries near=true as its query.
		assertTrue(lastUrl(near.getWebView()).endsWith("/_shop/shop_list.html?near=true"));
		TextView badge = (TextView) v.findViewById(R.id.num_cart);
		for (int i = 0; i < 200 && badge.getVisibility() != View.VISIBLE; i++) {
			ScreenTestKit.idle();
		}
		assertEquals("2", badge.getText().toString());
		RadioButton shop = (RadioButton) v.findViewById(R.id.radioBtn_shop), mall = (RadioButton) v.findViewById(R.id.radioBtn_mall);
		mall.performClick();
		// Once the mall button is clicked it takes the title background color, and the shop button
		// turns white.
		int titlebg = a.getResources().getColor(R.color.titlebg), white = a.getResources().getColor(R.color.white);
		assertEquals(titlebg, mall.getCurrentTextColor());
		assertEquals(white, shop.getCurrentTextColor());

		ShareFragment share = new ShareFragment();
		// Switching from near to share changes both the title and the loaded page to the share
		// tab's.
		tabs.switchContent(near, share);
		ScreenTestKit.idle();
		assertEquals("分享", ((TextView) share.getView().findViewById(R.id.titletext)).getText().toString());
		assertTrue(lastUrl(share.getWebView()).endsWith("/_tweet/tweets.html"));
	}
}
