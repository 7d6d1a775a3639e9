/*
 * Shows the discovery tab. It sets the title to 发现, hides the pull-to-refresh wrapper from the
 * base layout, and loads the discovery page into the plain near_webview instead.
 */
package com.velnelia.nearapp2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnelia.nearapp2.R;
import com.xr0085.near2.browse.Near2WebView;
import com.xr0085.near2.browse.downloadhtml.ConfigTool;

public class DiscoveryFragment extends BaseFragment {

	private TextView titletext;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initLayout();
		return layout;
	}
	
	private void initLayout(){
		titletext = (TextView)layout.findViewById(R.id.titletext);
		titletext.setText("发现");
		mPullRefreshWebview.setVisibility(View.GONE);
		// Reassigning mWebview means getWebView now returns this plain view, not the one inside
		// the hidden wrapper.
		mWebview = (Near2WebView) layout.findViewById(R.id.near_webview);
		mWebview.setVisibility(View.VISIBLE);
		mWebview.loadUrl(ConfigTool.getUrlPath(getActivity())+
				"/_discovery/discovery_index.html");
	}

}
