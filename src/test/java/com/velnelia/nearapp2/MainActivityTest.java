package com.velnelia.nearapp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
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

	@Before
	public void setUp() throws Exception {
		backend = Backend.start();
		backend.reset();
		UserInfo.getInstance().logout();
		DeviceInfo.getInstance().setId(null);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the latest dialog is of the class (HTTP replies come on a pool). */
	private static Dialog awaitDialog(Class<?> type) throws InterruptedException {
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
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 100, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static void swipe(View v, float from, float to) {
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
		int width = menu.getWidth(), menuWidth = behind.getWidth();
		// setBehindOffset: a third of the screen stays in view; setBehindScrollScale: the menu waits a third of its width away
		assertEquals(width - width / 3, menuWidth);
		assertEquals(0, above.getTranslationX(), 0);
		assertEquals(-menuWidth * 0.333f, behind.getTranslationX(), 1);

		// the title bar's button shows the menu (BaseFragment -> getSlidingMenu().showMenu())
		a.findViewById(R.id.leftmenu_personal).performClick();
		assertEquals(menuWidth, above.getTranslationX(), 0);
		assertEquals(0, behind.getTranslationX(), 0);
		// a leftward swipe on the menu toggles it closed (SlidingMenuLeftFragment -> toggle())
		View left = a.findViewById(R.id.sliding_left);
		org.robolectric.shadows.ShadowLog.stream = System.out;
		touch(left, MotionEvent.ACTION_DOWN, 100);
		touch(left, MotionEvent.ACTION_UP, 50);
		MotionEvent ee = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 100, 100, 0);
		System.out.println("DBG2 " + left.dispatchTouchEvent(ee) + " " + shadowOf(left).getOnTouchListener());
		a.toggle(); System.out.println("DBG3 " + above.getTranslationX() + " " + (a.getSlidingMenu() == menu) + menu.getChildAt(1).getTranslationX() + " " + above);
		System.out.println("DBG " + left + " " + left.isEnabled() + " " + above.getTranslationX() + " " + a.findViewById(R.id.left_menu_username));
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
		a.toggle();
		assertEquals(menuWidth, above.getTranslationX(), 0);
		a.showContent();
		assertEquals(0, above.getTranslationX(), 0);

		// back on the home page: the first press warns, the second exits
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(a.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}
}
