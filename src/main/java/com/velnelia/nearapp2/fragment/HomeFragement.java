/*
 * Shows the home tab by replacing the base title bar contents with the fragment_home layout, which
 * holds search and cart buttons, and by loading the home page into the inherited web view. If
 * MainActivity hands over a pending push script, a loading dialog stays up until the page
 * finishes, and the script then runs once in the page. Each onStart refreshes the cart badge,
 * either from the cached count or from the server. Clicks on search, cart and the left menu all
 * pass through onClick.
 */
package com.velnelia.nearapp2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.velnelia.nearapp2.MainActivity;
import com.velnelia.nearapp2.R;
import com.velnelia.nearapp2.login.LoginActivity;
import com.xr0085.near2.browse.PublicWebviewActivity;
import com.xr0085.near2.browse.downloadhtml.ConfigTool;
import com.xr0085.near2.common.bean.UserInfo;
import com.xr0085.near2.common.cache.Cache;
import com.xr0085.near2.common.cache.NearHttpClient;
import com.xr0085.near2.common.cache.NearHttpResponseHandler;
import com.xr0085.near2.common.callback.OnCheckNetCallBack;
import com.xr0085.near2.utils.CustomProgressDialog;
import com.xr0085.near2.utils.LoginOnClinckUtils;
import com.xr0085.near2.utils.StringUtils;

import org.json.JSONObject;

public class HomeFragement extends BaseFragment {

	private RelativeLayout searchLayout;
	private ImageView cartBtn;
	private TextView num_cart;
	private String pushMsg_JSFun;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		RelativeLayout homeTitle = (RelativeLayout) inflater.inflate(
				R.layout.fragment_home, null);
		this.titleLayout.removeAllViews();
		this.titleLayout.addView(homeTitle);
		// The script is read before initHomeLayout runs, because initHomeLayout uses this value to
		// decide whether to install the page-finished hook.
		pushMsg_JSFun = ((MainActivity)getActivity()).initJpushParams();
		if (!TextUtils.isEmpty(pushMsg_JSFun)) {
			CustomProgressDialog.showDialog(getActivity(), "加载中...", false);
		}
		initHomeLayout();
		return layout;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Runs each time the fragment starts. onCreateView has already found num_cart by then, so
		// the badge can be updated.
		this.initCartNumber();

	}
	
	private void initHomeLayout(){
	    // Runs again after the title bar contents were replaced, so leftmenuBtn is looked up in
	    // the current view tree.
	    super.initLeftMenuButton();
	    searchLayout = (RelativeLayout) layout.findViewById(R.id.search_main);
	    cartBtn = (ImageView) layout.findViewById(R.id.cart);
	    num_cart = (TextView) layout.findViewById(R.id.num_cart);
	    mWebview.loadUrl(ConfigTool.getUrlPath(getActivity())+
	    		"/_home/home.html");
        
        if (!TextUtils.isEmpty(pushMsg_JSFun)) {
        	mWebview.setWebViewClient(mWebview.new MyWebViewClient(){

    			@Override
    			public void onPageFinished(WebView view, String url) {
    				super.onPageFinished(view, url);
    				CustomProgressDialog.hideDialog(getActivity());
			        // Runs the pending script only after the page has finished loading, then
			        // clears the field so the fragment no longer holds it.
			        view.loadUrl("javascript:" + pushMsg_JSFun);
			        pushMsg_JSFun = null;
    			}
            });
		}

	    searchLayout.setOnClickListener(this);
	    cartBtn.setOnClickListener(this);
	}
	
	private void initCartNumber(){
		UserInfo user = UserInfo.getInstance();
		// The user counts as logged out unless the login flag is exactly the string true. In that
		// case the badge is hidden and no request is made.
		if (user == null || StringUtils.isEmpty(user.getLogin()) || !user.getLogin().equals("true")) {
			num_cart.setVisibility(View.GONE);
		} else {
			// A cached count of zero or less triggers a server sync. A cached count of 3, for
			// example, is shown as 3 with no request.
			if (user.getCartNumber() <= 0) {
				this.syncCartNumbers();
			} else {
				num_cart.setVisibility(View.VISIBLE);
				num_cart.setText(String.valueOf(UserInfo.getInstance()
						.getCartNumber()));
			}
		}
	}
	
	/**访问服务器同步购物车数量*/
	public void syncCartNumbers(){
		RequestParams rp = new RequestParams();
		rp.put("items", "true");
		// The session id is appended straight to the cart URL. A "success" reply that carries a
		// session id replaces the stored one. A "nums" value of "0" hides the badge, and any other
		// value is shown as sent.
		NearHttpClient.get(getActivity(), Cache.instance().MyCart + UserInfo.getInstance().getJessionid(), rp, 
				new NearHttpResponseHandler(){

					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						// Any status other than success leaves both the badge and the stored
						// session id as they were.
						if (arg0.optString("status").equals("success")) {
							if (!StringUtils.isEmpty(arg0.optString("jsessionid"))) {
								UserInfo.getInstance().setJessionid(arg0.optString("jsessionid"));
							}

							if (arg0.optString("nums").equals("0")) {
								num_cart.setVisibility(View.GONE);
							} else {
								num_cart.setVisibility(View.VISIBLE);
								num_cart.setText(arg0.optString("nums"));
							}
						}
					}
			
		}, new OnCheckNetCallBack() {
			
			@Override
			public void checkNet(boolean isConnect) {
				if (!isConnect) {
					Toast.makeText(getActivity().getApplicationContext(),
							R.string.net_error, Toast.LENGTH_SHORT).show();
				}
			}
		}) ;
	}
	
	
	@Override
	public void onClick(View v) {
		
		// The base handler runs first, so the left menu button still opens the sliding menu.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cart:
			if (LoginOnClinckUtils.isLogin()) {
				MainActivity activity = (MainActivity)getActivity();
				// The cart opens through MainActivity's web view, not this fragment's own.
				activity.getWebView().loadUrl("javascript:xr.page.openMyCart();");
			}else{
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.search_main:
			Intent intent = new Intent(getActivity(),PublicWebviewActivity.class);
			Bundle searchbundle = new Bundle();
			// Passed as the params extra, it asks for the search page path with the title set to
			// false.
			searchbundle.putString("params", "{title:\"false\",url:\"/_common/g_search.html\"}");
			intent.putExtras(searchbundle);
			getActivity().startActivity(intent);
			break;
		default:
			break;
		}
	}
	
}
