/*
 * Contract for activities that host a sliding menu: set the view behind the content, reach the
 * menu, and toggle or show the content, the menu or the secondary menu.
 */
package com.xr0085.near2.common.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {
	void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	void setBehindContentView(View view);

	void setBehindContentView(int viewId);

	SlidingMenu getSlidingMenu();

	void toggle();

	void showContent();

	void showMenu();

	void showSecondaryMenu();

	void setSlidingActionBarEnabled(boolean b);
}
