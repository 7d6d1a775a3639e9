/*
 * Activity base that makes a SlidingMenu its whole window and routes views into it. onCreate
 * installs the menu as the real content view. setContentView(int) then fills the sliding front
 * layer, and the setBehindContentView overloads fill the layer behind it. Show, hide and toggle
 * calls go straight to the menu. Subclasses must call super.onCreate before any setContentView or
 * setBehindContentView, because mSlidingMenu is null until then.
 */
package com.xr0085.near2.common.slidingmenu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.xr0085.near2.common.bean.BaseActivity;

/**
 * An activity whose window holds a SlidingMenu: setContentView puts the view above, and
 * setBehindContentView puts the menu behind it.
 */
public class SlidingFragmentActivity extends BaseActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		// Goes to the window directly, so the menu itself becomes the root view.
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		view.setLayoutParams(layoutParams);
		setBehindContentView(view);
	}

	@Override
	public void setBehindContentView(View view) {
		mSlidingMenu.setMenu(view);
	}

	@Override
	public void setBehindContentView(int viewId) {
		setBehindContentView(getLayoutInflater().inflate(viewId, mSlidingMenu, false));
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	/** There is one menu only, so there is no secondary menu to show. */
	@Override
	public void showSecondaryMenu() {
	}

	/** The menu always slides the content below the title bar; the title bar does not move. */
	@Override
	public void setSlidingActionBarEnabled(boolean b) {
	}
}
