/*
 * Builds the shared screen for the tab fragments. onCreateView inflates fragment_base into layout,
 * then initLayout finds the title bar and the pull-to-refresh wrapper, takes the web view inside
 * it, and wires the left menu button. Subclasses call super.onCreateView and return layout
 * themselves, because this method returns the Fragment default rather than layout. Title colour
 * changes go through mHandler: setTitleBgClolor parses the string and posts a message, and
 * handleMessage then applies the colour to titleLayout.
 */
package com.velnelia.nearapp2.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velnelia.nearapp2.MainActivity;
import com.velnelia.nearapp2.R;
import com.xr0085.near2.browse.Near2WebView;
import com.xr0085.near2.browse.pullrefresh.Near2PullToRefreshWebView;
import com.xr0085.near2.browse.pullrefresh.PullToRefreshBase;
import com.xr0085.near2.common.handler.NearHandler;

public class BaseFragment extends Fragment implements View.OnClickListener{

	protected View layout;
	protected ImageView leftmenuBtn;
	protected Near2WebView mWebview;
	protected Near2PullToRefreshWebView mPullRefreshWebview;
	protected RelativeLayout titleLayout;
	private final int SETTITLEBGCOLOR = 10001;
	
	/**
	 * Only SETTITLEBGCOLOR is acted on, and msg.obj must be the boxed int from Color.parseColor,
	 * or the cast throws.
	 */
	NearHandler mHandler = new NearHandler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SETTITLEBGCOLOR:
				titleLayout.setBackgroundColor((Integer) msg.obj);
				break;


			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.fragment_base, null);
		initLayout();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	// 初始化布局
	private void initLayout() {
		initLeftMenuButton();
		titleLayout = (RelativeLayout) layout.findViewById(R.id.frame_title);
		mPullRefreshWebview = (Near2PullToRefreshWebView) layout
				.findViewById(R.id.home_webview);
		// mWebview is the view held inside the wrapper, and setRefreshWebview hands the wrapper
		// back to that web view.
		mWebview = mPullRefreshWebview.getRefreshableView();
		mWebview.setRefreshWebview(mPullRefreshWebview);
		
		mPullRefreshWebview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<Near2WebView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<Near2WebView> refreshView) {
				// A pull-down asks the inner web view to refresh itself. Pull-up is left empty, so
				// pulling up does nothing.
				refreshView.getRefreshableView().pullRefresh(refreshView.getRefreshableView());
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<Near2WebView> refreshView) {
			}
		});
	}

	// 初始化左侧按钮
	protected void initLeftMenuButton() {
		// Protected so that subclasses which replace the title bar contents can call it again and
		// bind whatever leftmenu_personal view layout holds at that point.
		leftmenuBtn = (ImageView) layout.findViewById(R.id.leftmenu_personal);
		leftmenuBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftmenu_personal:
			((MainActivity) getActivity()).getSlidingMenu().showMenu();
			break;
		default:
			break;
		}
	}

	/**
	 * The color is applied later, when mHandler handles the message, not during this call. It is
	 * parsed here: a string Color.parseColor cannot read (e.g. no leading '#') throws to the caller.
	 */
	public void setTitleBgClolor(String color){
		Message msg = new Message();
		msg.what = SETTITLEBGCOLOR;
		msg.obj = Color.parseColor(color);
		
		mHandler.sendMessage(msg);
	}

	public Near2WebView getWebView(){
		return mWebview;
	}

}
