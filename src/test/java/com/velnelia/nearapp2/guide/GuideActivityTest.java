/*
 * Robolectric test of the guide screen. It moves the ViewPager to each page, idling so the
 * page-change listener runs, and checks the dot RadioGroup and the start button, which shows only
 * on the last page. It also checks the last page's image, and that start opens MainActivity and
 * finishes the guide.
 */
package com.velnelia.nearapp2.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.velnelia.nearapp2.MainActivity;
import com.velnelia.nearapp2.R;
import com.velnelia.nearapp2.ScreenTestKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void theLastPageShowsStartWhichOpensTheMainScreen() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guideviewpager);
		RadioGroup dots = (RadioGroup) guide.findViewById(R.id.guideGroup);
		View start = guide.findViewById(R.id.start);
		// There are three pages, and the start button is hidden on the first.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.GONE, start.getVisibility());

		pager.setCurrentItem(1);
		ScreenTestKit.idle();
		// Page indexes map one to one onto the dot buttons: index 1 checks the second dot, index 2
		// the third.
		assertEquals(R.id.daohang_radio2, dots.getCheckedRadioButtonId());
		assertEquals(View.GONE, start.getVisibility());
		pager.setCurrentItem(2);
		ScreenTestKit.idle();
		assertEquals(R.id.daohang_radio3, dots.getCheckedRadioButtonId());
		assertEquals(View.VISIBLE, start.getVisibility());
		boolean lastArt = false;
		// The pager's children are not ordered by page, so every child is checked for the last
		// page's drawable.
		for (int i = 0; i < pager.getChildCount(); i++) {
			lastArt |= shadowOf(pager.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.daohang03;
		}
		assertTrue(lastArt);

		start.performClick();
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Start both launches the main screen and finishes the guide.
		assertTrue(guide.isFinishing());
	}
}
