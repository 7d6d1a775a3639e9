/*
 * Feeds synthetic touch sequences to a Near2PullToRefreshWebView, then reads its header's state
 * and the view's scroll offset to check the pull-to-refresh rules. The field refreshes counts the
 * calls to the pull-down listener. The steps run in order on one view, so each drag starts from
 * the state the previous one left behind.
 */
package com.xr0085.near2.browse.pullrefresh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.xr0085.near2.browse.Near2WebView;
import com.xr0085.near2.browse.pullrefresh.ILoadingLayout.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pull states: a short pull springs back, a long one refreshes once, not while refreshing or scrolled. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshBaseTest {

	private Near2PullToRefreshWebView pull;
	private int refreshes;

	/**
	 * Every event is made at x 50 with the given y. It is recycled after dispatch because
	 * MotionEvent.obtain takes it from a shared pool.
	 */
	private static void touch(Near2PullToRefreshWebView v, int action, float y) {
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 50, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Presses, starts a pull at y 50, then moves down by distance before letting go. */
	private State drag(int distance) {
		touch(pull, MotionEvent.ACTION_DOWN, 0);
		// The first move to y 50 starts the pull, so the distance is counted from 50 and not from
		// the press at 0.
		touch(pull, MotionEvent.ACTION_MOVE, 50);
		touch(pull, MotionEvent.ACTION_MOVE, 50 + distance);
		// The state is read before ACTION_UP because letting go changes it.
		State during = ((ILoadingLayout) pull.getChildAt(0)).getState();
		touch(pull, MotionEvent.ACTION_UP, 50 + distance);
		return during;
	}

	@Test
	public void pullStates() {
		pull = new Near2PullToRefreshWebView(Robolectric.buildActivity(Activity.class).setup().get());
		pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<Near2WebView>() {
			public void onPullDownToRefresh(PullToRefreshBase<Near2WebView> refreshView) {
				refreshes++;
			}

			public void onPullUpToRefresh(PullToRefreshBase<Near2WebView> refreshView) {
			}
		});
		ILoadingLayout header = (ILoadingLayout) pull.getChildAt(0);
		int h = header.getContentSize();
		// the header moves half the finger's distance
		assertEquals(State.PULL_TO_REFRESH, drag(h));
		assertEquals(State.RESET, header.getState());
		assertEquals(0, pull.getScrollY());
		assertEquals(0, refreshes);

		// A move of 2h shifts the header by h, its full height, which gives RELEASE_TO_REFRESH. On
		// release the header stays open at scroll -h and the listener fires once.
		assertEquals(State.RELEASE_TO_REFRESH, drag(2 * h));
		assertEquals(State.REFRESHING, header.getState());
		assertEquals(-h, pull.getScrollY());
		assertEquals(1, refreshes);
		// no second refresh while one runs
		drag(2 * h);
		assertEquals(1, refreshes);
		assertEquals(-h, pull.getScrollY());
		// Ending the refresh resets the header and scrolls back to 0, so later pulls may start a
		// refresh again.
		pull.onPullDownRefreshComplete();
		assertEquals(State.RESET, header.getState());
		assertEquals(0, pull.getScrollY());

		// a page scrolled down scrolls instead of pulling
		pull.getRefreshableView().scrollTo(0, 30);
		drag(2 * h);
		assertEquals(State.RESET, header.getState());
		assertEquals(1, refreshes);
	}
}
