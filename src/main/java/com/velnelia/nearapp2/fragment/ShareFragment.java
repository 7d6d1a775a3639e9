/*
 * Shows the share tab by setting the title text to 分享 and loading the tweets page. Unlike the
 * discovery tab, it keeps the inherited pull-to-refresh web view.
 */
package com.velnelia.nearapp2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnelia.nearapp2.R;
import com.xr0085.near2.browse.downloadhtml.ConfigTool;

public class ShareFragment extends BaseFragment {
	private TextView titletext;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);
		initLayout();
		return layout;
	}
	
	private void initLayout(){
		titletext = (TextView)layout.findViewById(R.id.titletext);
		titletext.setText("分享");
		mWebview.loadUrl(ConfigTool.getUrlPath(getActivity())+
				"/_tweet/tweets.html");
	}
}
