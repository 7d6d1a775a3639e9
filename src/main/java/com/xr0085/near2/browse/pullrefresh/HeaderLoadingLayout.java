package com.xr0085.near2.browse.pullrefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xr0085.near2.browse.R;

/**
 * The pull-to-refresh header (layout pull_to_refresh_header): the arrow turns with the pull, half
 * a turn at the header's full height; while refreshing a progress bar shows instead of it.
 */
public class HeaderLoadingLayout extends FrameLayout implements ILoadingLayout {

	private View mContent;
	private ImageView mArrow;
	private View mProgress;
	private TextView mHint;
	private TextView mTime;
	private ImageViewRotationHelper mRotationHelper;
	private State mState = State.NONE;

	public HeaderLoadingLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
		mContent = findViewById(R.id.pull_to_refresh_header_content);
		mArrow = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
		mProgress = findViewById(R.id.pull_to_refresh_header_progressbar);
		mHint = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
		mTime = (TextView) findViewById(R.id.pull_to_refresh_header_time);
		mRotationHelper = new ImageViewRotationHelper(mArrow);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mTime.setText(getResources().getString(R.string.pull_to_refresh_header_last_time) + label);
	}

	@Override
	public void onPull(float scaleOfLayout) {
		mRotationHelper.setRotation(Math.min(scaleOfLayout, 1f) * 180);
	}

	@Override
	public State getState() {
		return mState;
	}

	@Override
	public void setState(State state) {
		mState = state;
		mArrow.setVisibility(state == State.REFRESHING ? View.INVISIBLE : View.VISIBLE);
		mProgress.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.INVISIBLE);
		switch (state) {
		case PULL_TO_REFRESH:
			mHint.setText(R.string.pull_to_refresh_header_hint_normal);
			break;
		case RELEASE_TO_REFRESH:
			mHint.setText(R.string.pull_to_refresh_header_hint_ready);
			break;
		case REFRESHING:
			mHint.setText(R.string.pull_to_refresh_header_hint_loading);
			break;
		default:
			mRotationHelper.setRotation(0);
			mHint.setText(R.string.pull_to_refresh_header_hint_normal);
			break;
		}
	}

	/** The header's height, as its layout gives it. */
	@Override
	public int getContentSize() {
		return mContent.getLayoutParams().height;
	}
}
