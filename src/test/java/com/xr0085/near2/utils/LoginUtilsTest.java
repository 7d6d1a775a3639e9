package com.xr0085.near2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.xr0085.near2.common.bean.UserInfo;
import com.xr0085.near2.common.callback.LoginListenerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;

/** Job 10: login through LoginUtils against the backend stand-in, both forms. */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilsTest {

	private static void await(String what, Check done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.ok(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(what, done.ok());
	}

	private interface Check {
		boolean ok();
	}

	@Test
	public void loginParsesUserSavesItGetsCartAndSetsPushAlias() throws Exception {
		Backend backend = Backend.start();
		backend.reset();
		backend.addUser("13800000001", "secret1", "小明", true);
		backend.setCart("13800000001", 3);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final boolean[] success = new boolean[1];
		LoginUtils login = new LoginUtils(activity, new LoginListenerImpl() {
			@Override
			public void loginSuccess(String url) {
				success[0] = true;
			}
		});

		login.login("13800000001", "secret1", null, false);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		final UserInfo user = UserInfo.getInstance();
		await("cart count", new Check() {
			public boolean ok() {
				return user.getCartNumber() == 3;
			}
		});
		assertTrue(success[0]);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("true", user.getLogin());
		assertEquals("13800000001", user.getName());
		assertEquals("小明", user.getText());
		assertTrue(user.isVendor());
		assertEquals(backend.sessionOf("13800000001"), user.getJessionid());
		SharedPreferences shared = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		assertEquals("13800000001", shared.getString("userphone", null));
		assertEquals("secret1", shared.getString("userpassword", null));
		assertEquals("13800000001", JPushInterface.getAlias());

		// the sign-in form (openid) sets the alias too
		login.ssoLogin("qq-openid-7", "小红", false);
		await("alias of the openid user", new Check() {
			public boolean ok() {
				return "qq-openid-7".equals(JPushInterface.getAlias());
			}
		});
		assertEquals("小红", user.getText());
		assertEquals("qq-openid-7", shared.getString("openid", null));
	}
}
