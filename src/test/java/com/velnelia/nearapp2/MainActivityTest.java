/*
 * Robolectric tests of the main screen. Each test starts with the Backend empty and nobody signed
 * in, builds MainActivity, then drives it. Touches and clicks move the sliding menu, whose
 * position is read from the translations of the content and menu containers, and back presses end
 * the activity. Replies from the Backend arrive on pool threads, so the tests idle the main looper
 * in a loop until a dialog appears or an intent is started.
 */
package com.velnelia.nearapp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.xr0085.near2.common.bean.DeviceInfo;
import com.xr0085.near2.common.bean.UserInfo;
import com.xr0085.near2.common.slidingmenu.SlidingMenu;
import com.xr0085.near2.utils.MyDialog;
import com.xr0085.near2.utils.UpdateService;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** Jobs 3 (main screen with its sliding menu, back to exit) and 4 (APK update check, bind tip). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Backend backend;

	/**
	 * Runs before each test so that neither Backend data nor the UserInfo singleton's sign-in
	 * leaks in from an earlier test.
	 */
	@Before
	public void setUp() throws Exception {
		backend = Backend.start();
		backend.reset();
		UserInfo.getInstance().logout();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the latest dialog is of the class (HTTP replies come on a pool). */
	private static Dialog awaitDialog(Class<?> type) throws InterruptedException {
		// Makes up to 200 rounds of idle followed by a 50 ms sleep, about ten seconds, before
		// failing; only a dialog that is still showing counts.
		for (int i = 0; i < 200; i++) {
			idle();
			Dialog d = ShadowDialog.getLatestDialog();
			if (type.isInstance(d) && d.isShowing())
				return d;
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	private static void touch(View v, int action, float x) {
		// Down time is 0, y is fixed at 10 and there is no meta state; only the action and x vary
		// between calls.
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static void swipe(View v, float from, float to) {
		// Sends down, a move to the midpoint, a move to the end, then up: from 2 to 479 the two
		// moves land at 240.5 and 479.
		touch(v, MotionEvent.ACTION_DOWN, from);
		touch(v, MotionEvent.ACTION_MOVE, (from + to) / 2);
		touch(v, MotionEvent.ACTION_MOVE, to);
		touch(v, MotionEvent.ACTION_UP, to);
	}

	@Test
	public void slidingMenuOpensClosesAndBackExits() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		SlidingMenu menu = a.getSlidingMenu();
		View above = (View) a.findViewById(R.id.slidingmeun_content).getParent();
		View behind = (View) a.findViewById(R.id.sliding_menu_left).getParent();
		// menu is the whole SlidingMenu, so width is the screen width; behind is the menu's
		// container.
		int width = menu.getWidth(), menuWidth = behind.getWidth();
		// setBehindOffset: a third of the screen stays in view; setBehindScrollScale: the menu waits a third of its width away
		assertEquals(width - width / 3, menuWidth);
		assertEquals(0, above.getTranslationX(), 0);
		// With menuWidth 320 the closed menu sits near -106.6; the delta of 1 absorbs rounding.
		assertEquals(-menuWidth * 0.333f, behind.getTranslationX(), 1);

		// the title bar's button shows the menu (BaseFragment -> getSlidingMenu().showMenu())
		a.findViewById(R.id.leftmenu_personal).performClick();
		// Open means the content moved right by exactly the menu's width and the menu slid to 0.
		assertEquals(menuWidth, above.getTranslationX(), 0);
		assertEquals(0, behind.getTranslationX(), 0);
		// a leftward swipe on the menu toggles it closed (SlidingMenuLeftFragment -> toggle())
		View left = a.findViewById(R.id.sliding_left);
		// A 50-pixel move to the left between down and up, with no move events in between.
		touch(left, MotionEvent.ACTION_DOWN, 100);
		touch(left, MotionEvent.ACTION_UP, 50);
		assertEquals(0, above.getTranslationX(), 0);

		// TOUCHMODE_MARGIN: a swipe from the middle of the content does not open, one from its edge does
		swipe(menu, width / 2, width - 1);
		assertEquals(0, above.getTranslationX(), 0);
		swipe(menu, 2, width - 1);
		assertEquals(menuWidth, above.getTranslationX(), 0);
		// a tap on the content still in view closes the menu
		touch(menu, MotionEvent.ACTION_DOWN, width - 5);
		touch(menu, MotionEvent.ACTION_UP, width - 5);
		assertEquals(0, above.getTranslationX(), 0);
		// toggle opens the menu from the closed state, and showContent closes it whatever the
		// state.
		a.toggle();
		assertEquals(menuWidth, above.getTranslationX(), 0);
		a.showContent();
		assertEquals(0, above.getTranslationX(), 0);

		// back on the home page: the first press warns, the second exits
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(a.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		// The first press only shows the toast; the activity keeps running.
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void newerApkShowsDialogAndUpdateDownloadsIt() throws Exception {
		// Set before the activity is built, since the version check starts during setup.
		backend.setApkVersion("3.1.0", "修复若干问题");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waited for rather than read at once, because the version reply comes back on a pool
		// thread.
		Dialog d = awaitDialog(MyDialog.class);
		assertEquals("发现新版本：3.1.0", ((TextView) d.findViewById(R.id.new_version_text)).getText().toString());
		assertEquals("修复若干问题", ((TextView) d.findViewById(R.id.version_description)).getText().toString());
		d.findViewById(R.id.text_update).performClick();
		// The update button both dismisses the dialog and starts UpdateService.
		assertFalse(d.isShowing());
		Intent service = shadowOf(a).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());

		// the service downloads the APK from the stand-in, then offers it to the installer
		UpdateService s = Robolectric.buildService(UpdateService.class, service).create().get();
		s.onStartCommand(service, 0, 1);
		Intent install = null;
		// Polls for about ten seconds for the install intent, idling so that work posted to the
		// main thread runs.
		for (int i = 0; i < 200 && install == null; i++) {
			Thread.sleep(50);
			idle();
			install = shadowOf(s).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The path of the file URI is read straight from disk; its first line names the app and
		// the version.
		File apk = new File(install.getData().getPath());
		assertEquals("near2 apk 3.1.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8").split("\n")[0]);
		NotificationManager nm = (NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE);
		// Inflates the first notification's RemoteViews to read its percent text, which must show
		// the finished-download string.
		View done = shadowOf(nm).getAllNotifications().get(0).contentView.apply(s, null);
		assertEquals(s.getString(R.string.down_sucess), ((TextView) done.findViewById(R.id.notificationPercent)).getText().toString());
	}

	@Test
	public void currentApkOnUnboundDeviceShowsBindTip() throws Exception {
		// the user's account is bound to another device than this one's push registration id
		UserInfo.getInstance().parseUser(new JSONObject("{\"data\":{\"mdevid\":\"another-phone\"}}"));
		Robolectric.buildActivity(MainActivity.class).setup();
		// Awaiting the AlertDialog class skips any dialog of another type; its message is the
		// device-binding warning.
		AlertDialog tip = (AlertDialog) awaitDialog(AlertDialog.class);
		assertEquals("设备未绑定,无法接收到推送消息!", shadowOf(tip).getMessage().toString());
	}
}
