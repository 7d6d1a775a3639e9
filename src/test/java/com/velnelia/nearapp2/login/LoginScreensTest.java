/*
 * Robolectric tests of sign-in, registration and password reset. Each test resets the Backend,
 * builds the screen, types straight into its fields and clicks its buttons. For input errors it
 * checks the toast; otherwise it waits for the screen to finish and checks the Backend's data and
 * request log. The register and reset screens share field ids, so sendCode drives the phone and
 * code steps for both. Third-party sign-in goes through UMSocialService, whose answers are queued
 * before the click.
 */
package com.velnelia.nearapp2.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.controller.UMSocialService;
import com.velnelia.nearapp2.R;
import com.velnelia.nearapp2.ScreenTestKit;
import com.xr0085.near2.common.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void waitFinish(Activity a) {
		// Polls up to 200 times, each at least 50 ms, so about ten seconds pass before the assert
		// fails.
		for (int i = 0; i < 200 && !a.isFinishing(); i++) {
			ScreenTestKit.idle();
		}
		assertTrue(a.isFinishing());
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Phone, code request and countdown, password twin check, as register and forget password share them. */
	private static void sendCode(Backend b, Activity a, String phone) {
		// On both screens the id forget_password is the send-code button.
		type(a, R.id.reg_phone_number, phone);
		click(a, R.id.forget_password);
		TextView verify = (TextView) a.findViewById(R.id.forget_password);
		// The countdown's first tick shows 59 and disables the button; waiting for it shows that
		// the code request was sent.
		for (int i = 0; i < 200 && !"59".equals(verify.getText().toString()); i++) {
			ScreenTestKit.idle();
		}
		assertEquals("59", verify.getText().toString());
		assertFalse(verify.isEnabled());
		// The code typed is the one the Backend issued for this phone.
		type(a, R.id.reg_phone_verify, b.smsCode(phone));
	}

	@Test
	public void signInWithPasswordAfterTheInputChecks() {
		Backend b = ScreenTestKit.backend();
		b.addUser("13800000040", "secret1", "甲", false);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// An empty name is rejected first.
		click(a, R.id.login_button);
		assertEquals("请输入用户名", toast());
		type(a, R.id.login_user_name, "13800000040");
		// A five-character password is refused before any request is made, as the request log then
		// shows.
		type(a, R.id.login_user_pass, "12345");
		click(a, R.id.login_button);
		assertEquals("请输入正确的密码", toast());
		assertTrue(b.requests().toString(), b.requests().toString().indexOf("/api/login") < 0);
		type(a, R.id.login_user_pass, "secret1");
		click(a, R.id.login_button);
		waitFinish(a);
		assertEquals("true", UserInfo.getInstance().getLogin());
		assertEquals("13800000040", UserInfo.getInstance().getName());
		// the password goes in the request body, not in the URL
		assertTrue(b.requests().toString(), b.requests().toString().contains("POST /near2/api/login?absolute_url=true {"));
	}

	@Test
	public void qqAndSinaSignInOnlyWhenThePlatformAnswers() {
		Backend b = ScreenTestKit.backend();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With no answer queued the platform reports a cancel: a toast appears and the screen
		// stays open.
		click(a, R.id.textview_qq_login);
		assertEquals("取消授权登录.", toast());
		assertFalse(a.isFinishing());

		Bundle auth = new Bundle();
		// Queues the auth reply, then the user-info reply, for the next sign-in to receive.
		auth.putString("uid", "5501");
		UMSocialService.answerNextAuth(auth);
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("uid", "5501");
		info.put("screen_name", "微博用户");
		UMSocialService.answerNextInfo(info);
		click(a, R.id.textview_sina_login);
		waitFinish(a);
		assertEquals("true", UserInfo.getInstance().getLogin());
		// The third-party uid now has a Backend session.
		assertNotNull(b.sessionOf("5501"));
	}

	@Test
	public void registerChecksPhoneAndPasswordsThenMakesTheUser() {
		Backend b = ScreenTestKit.backend();
		RegistorActivity a = Robolectric.buildActivity(RegistorActivity.class).setup().get();
		// Ten digits, so the code request is refused with a toast.
		type(a, R.id.reg_phone_number, "1380000004");
		click(a, R.id.forget_password);
		assertEquals("请输入11位的手机号", toast());
		sendCode(b, a, "13800000041");
		type(a, R.id.reg_user_edit, "abc123");
		// The second password differs from the first by one character.
		type(a, R.id.reg_user_edit_two, "abc124");
		click(a, R.id.login_button);
		assertEquals("请输入一致的密码", toast());
		// showing the password drops the twin
		click(a, R.id.password_select);
		assertEquals(View.GONE, a.findViewById(R.id.regist_registration_rel).getVisibility());
		// With the second field hidden, the same click goes ahead and registers with the first
		// field's password.
		click(a, R.id.login_button);
		waitFinish(a);
		assertEquals("abc123", b.password("13800000041"));
		assertTrue(b.requests().toString().contains("POST /near2/api/regist {"));
		// Registration ends with result code 1 and the phone number in the result intent.
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("13800000041", shadowOf(a).getResultIntent().getStringExtra("phoneNumber"));
	}

	@Test
	public void forgetPasswordSetsTheNewPassword() {
		Backend b = ScreenTestKit.backend();
		b.addUser("13800000042", "oldpass1", "乙", false);
		ForgetPasswordActivity a = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		// With no phone typed, the code request is refused.
		click(a, R.id.forget_password);
		assertEquals("请输入手机号", toast());
		sendCode(b, a, "13800000042");
		String code = b.smsCode("13800000042");
		// A prefixed code that the Backend rejects, so the reset fails with a code error.
		type(a, R.id.reg_phone_verify, "x" + code);
		type(a, R.id.reg_user_edit, "newpass1");
		type(a, R.id.reg_user_edit_two, "newpass1");
		click(a, R.id.login_button);
		// The error arrives with the HTTP reply, so the toast is polled.
		for (int i = 0; i < 200 && !"验证码错误".equals(toast()); i++) {
			ScreenTestKit.idle();
		}
		assertEquals("验证码错误", toast());
		// the loading dialog does not stay over the screen after the answer
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The right code then goes through, and the Backend holds the new password.
		type(a, R.id.reg_phone_verify, code);
		click(a, R.id.login_button);
		waitFinish(a);
		assertEquals("newpass1", b.password("13800000042"));
		assertTrue(b.requests().toString().contains("POST /near2/api/pass-get"));
		assertEquals("13800000042", shadowOf(a).getResultIntent().getStringExtra("phoneNumber"));
	}
}
