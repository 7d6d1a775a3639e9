/*
 * Gives PullToRefreshBase a Near2WebView as its refreshable view, together with the two
 * scroll-position tests for starting a pull down or a pull up.
 */
package com.xr0085.near2.browse.pullrefresh;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.FloatMath;

import com.xr0085.near2.browse.Near2WebView;

public class Near2PullToRefreshWebView extends PullToRefreshBase<Near2WebView> {

    public Near2PullToRefreshWebView(Context context) {
        this(context, null);
    }

    public Near2PullToRefreshWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Near2PullToRefreshWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected Near2WebView createRefreshableView(Context context, AttributeSet attrs) {
        return new Near2WebView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        // A pull down may start only when the page is scrolled to its very top.
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        // The content height is scaled by the zoom and floored to get on-screen pixels. With
        // height 1000 and scale 1.5 that is 1500; in an 800-pixel-high view, pull up is ready once
        // scrollY reaches 700.
        float exactContentHeight = FloatMath.floor(mRefreshableView.getContentHeight()
                * mRefreshableView.getScale());
        return mRefreshableView.getScrollY() >= (exactContentHeight - mRefreshableView.getHeight());
    }
}
