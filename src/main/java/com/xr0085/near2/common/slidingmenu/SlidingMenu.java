/*
 * ViewGroup with two stacked FrameLayouts; the menu layer is added first, so it draws under the
 * content layer. One float, mOpen, is the whole state. place() turns it into translations of both
 * layers, touch handling changes it through setOpen, and drawChild reads it for the fade. place()
 * must run again after layout, because the translations depend on the menu's laid-out width.
 */
package com.xr0085.near2.common.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu behind the content: the content slides aside by the menu's width (the whole width less
 * the behind offset) to show the menu. A horizontal swipe drags the content and on release it
 * settles open or closed, whichever is nearer; while the menu shows, a tap on the content closes
 * it. The menu moves at behindScrollScale of the content's pace and, with fading on, is darkened
 * by fadeDegree while closed. Opening and closing take effect at once (no animation).
 */
public class SlidingMenu extends ViewGroup {

	/** the menu on the left (any other mode puts it on the right) */
	public static final int LEFT = 0;
	/** a swipe opens the menu only from the content's edge (any other touch mode: anywhere on it) */
	public static final int TOUCHMODE_MARGIN = 0;

	private FrameLayout mAbove, mBehind;
	private int mMode = LEFT, mTouchMode = TOUCHMODE_MARGIN, mBehindOffset;
	/**
	 * mOpen runs from 0 (closed) to 1 (fully open); setOpen clamps every write into this range.
	 */
	private float mFadeDegree, mScrollScale, mOpen;
	private boolean mFadeEnabled;
	private Paint mFadePaint = new Paint();
	private int mMargin, mSlop;
	/**
	 * Finger x and open fraction at ACTION_DOWN; a drag moves away from mDownOpen by the finger's
	 * travel divided by the menu width.
	 */
	private float mDownX, mDownOpen;
	private boolean mCanDrag, mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind);
		addView(mAbove);
		mFadePaint.setColor(Color.BLACK);
		mMargin = (int) (48 * context.getResources().getDisplayMetrics().density);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Width is still 0 here, so this only sets the closed state's visibility; onLayout places
		// both layers again once sizes are known.
		place();
	}

	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view);
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view);
	}

	public void setMode(int mode) {
		mMode = mode;
		requestLayout();
	}

	/** how much of the content stays in view while the menu shows, in pixels */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
		invalidate();
	}

	public void setBehindScrollScale(float scale) {
		mScrollScale = scale;
		place();
	}

	public void setTouchModeAbove(int mode) {
		mTouchMode = mode;
	}

	public void showMenu() {
		setOpen(1);
	}

	public void showContent() {
		setOpen(0);
	}

	public void toggle() {
		setOpen(mOpen > 0 ? 0 : 1);
	}

	private void setOpen(float open) {
		mOpen = Math.max(0, Math.min(1, open));
		place();
	}

	/** Puts the content and the menu where the open fraction says. */
	private void place() {
		int sign = mMode == LEFT ? 1 : -1;
		int width = mBehind.getWidth();
		mAbove.setTranslationX(sign * mOpen * width);
		// Example: with a 1080 px view and an offset of 180, the menu is 900 px wide. At mOpen 0.5
		// in LEFT mode the content moves right 450 px. With a scale of 0.25, the menu sits
		// 0.5*900*0.25 = 112.5 px left of its place, and it reaches 0 when fully open.
		mBehind.setTranslationX(-sign * (1 - mOpen) * width * mScrollScale);
		mBehind.setVisibility(mOpen > 0 ? VISIBLE : INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec), height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
		// The view width less the behind offset, clamped at 0 so that a large offset cannot give a
		// negative size.
		mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY), h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int menuWidth = mBehind.getMeasuredWidth(), x = mMode == LEFT ? 0 : r - l - menuWidth;
		mAbove.layout(0, 0, r - l, b - t);
		mBehind.layout(x, 0, x + menuWidth, b - t);
		place();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean more = super.drawChild(canvas, child, drawingTime);
		if (child == mBehind && mFadeEnabled) {
			// Alpha falls linearly as the menu opens: with fadeDegree 0.6 it is 153 when closed,
			// 76 at half open and 0 fully open.
			mFadePaint.setAlpha((int) (255 * mFadeDegree * (1 - mOpen)));
			canvas.drawRect(mBehind.getLeft(), 0, mBehind.getRight(), getHeight(), mFadePaint);
		}
		return more;
	}

	/** whether x (in this view) is on the part of the content that stays in view beside the menu */
	private boolean onContent(float x) {
		float left = mAbove.getLeft() + mAbove.getTranslationX();
		return x >= left && x < left + mAbove.getWidth();
	}

	private void touchDown(float x) {
		mDownX = x;
		mDownOpen = mOpen;
		mDragging = false;
		float edge = mMode == LEFT ? x : getWidth() - x;
		// With the menu showing, only a touch on the visible strip of content can drag. When the
		// menu is closed, margin mode needs the touch within mMargin of the menu's side, and any
		// other mode accepts it anywhere. E.g. in LEFT mode with a 144 px margin, a down at x 100
		// may open the menu; a down at x 200 may not.
		mCanDrag = mOpen > 0 ? onContent(x) : mTouchMode != TOUCHMODE_MARGIN || edge < mMargin;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(ev.getX());
			// while the menu shows, the content takes no touches: they drag or close the menu
			return mOpen > 0 && mCanDrag;
		case MotionEvent.ACTION_MOVE:
			// Intercepts only once the finger passes the slop, so taps and small moves still reach
			// the content's children.
			mDragging = mCanDrag && Math.abs(ev.getX() - mDownX) > mSlop;
			return mDragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(x);
			return mCanDrag;
		case MotionEvent.ACTION_MOVE:
			if (mCanDrag && Math.abs(x - mDownX) > mSlop) {
				mDragging = true;
			}
			if (mDragging) {
				// Example: LEFT mode, 900 px menu, down at x 100 while closed, now at x 550, gives
				// open = 0 + 450/900 = 0.5. In right mode the sign flips, so a leftward move opens
				// the menu.
				setOpen(mDownOpen + (mMode == LEFT ? 1 : -1) * (x - mDownX) / mBehind.getWidth());
			}
			break;
		case MotionEvent.ACTION_UP:
			// a drag settles to the nearer end; a tap on the content closes the menu
			setOpen(mDragging ? Math.round(mOpen) : 0);
			break;
		case MotionEvent.ACTION_CANCEL:
			setOpen(Math.round(mOpen));
			break;
		}
		return true;
	}
}
