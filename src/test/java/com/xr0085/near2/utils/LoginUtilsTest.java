/*
 * Runs LoginUtils against a Backend seeded with one vendor user and a cart of 3, going in turn
 * through password login, openid sign-in, auto-login and logout. The calls return before the
 * backend answers, so each step waits on a visible effect: the cart count, the push alias, the
 * requested URL or the logout flag. It then checks what ended up in UserInfo, in the "userinfo"
 * preferences and in JPushInterface's alias. All steps share one UserInfo and one LoginUtils, so
 * their order matters.
 */
package com.xr0085.near2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.xr0085.near2.browse.PageTestKit.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.xr0085.near2.common.bean.UserInfo;
import com.xr0085.near2.common.callback.LoginListenerImpl;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;

/** Job 10: login through LoginUtils against the backend stand-in, both forms. */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilsTest {

	@Test
	public void loginParsesUserSavesItGetsCartAndSetsPushAlias() throws Exception {
		Backend backend = Backend.start();
		backend.reset();
		backend.addUser("13800000001", "secret1", "小明", true);
		backend.setCart("13800000001", 3);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Slot 0 is set by loginSuccess, 1 by loginFailed and 2 by logout. Arrays let the
		// anonymous listener write values the test reads afterwards.
		final boolean[] success = new boolean[3];
		final String[] successUrl = new String[1];
		LoginUtils login = new LoginUtils(activity, new LoginListenerImpl() {
			@Override
			public void loginSuccess(String url) {
				success[0] = true;
				successUrl[0] = url;
			}

			@Override
			public void loginFailed(Context context, boolean showLoginPage) {
				success[1] = true;
			}

			@Override
			public void logout() {
				success[2] = true;
			}
		});

		login.login("13800000001", "secret1", null, false);
		// The loading dialog is already showing when login returns, before any reply.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		final UserInfo user = UserInfo.getInstance();
		// A cart count of 3, the value seeded above, shows that the login went through and the
		// cart was fetched.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return user.getCartNumber() == 3;
			}
		});
		assertTrue(success[0]);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("true", user.getLogin());
		assertEquals("13800000001", user.getName());
		assertEquals("小明", user.getText());
		assertTrue(user.isVendor());
		// The stored session id must be the one the backend issued for this user.
		assertEquals(backend.sessionOf("13800000001"), user.getJessionid());
		SharedPreferences shared = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		assertEquals("13800000001", shared.getString("userphone", null));
		assertEquals("secret1", shared.getString("userpassword", null));
		// The password login sets the push alias to the user's name.
		assertEquals("13800000001", JPushInterface.getAlias());

		// the sign-in form (openid) sets the alias too
		login.ssoLogin("qq-openid-7", "小红", false, "", false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "qq-openid-7".equals(JPushInterface.getAlias());
			}
		});
		assertEquals("小红", user.getText());
		assertEquals("qq-openid-7", shared.getString("openid", null));

		// auto-login of the signed-in user goes on to the page it was asked for
		login.autoLogin("/_common/page.html?p=cart", true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "/_common/page.html?p=cart".equals(successUrl[0]);
			}
		});
		// after logout, auto-login signs nobody in again
		login.logout();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return success[2];
			}
		});
		login.autoLogin("/_home/home.html", false);
		// There is no wait here: after logout, loginFailed is called before autoLogin returns.
		assertTrue(success[1]);
	}
}
