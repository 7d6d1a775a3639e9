/*
 * Shows the nearby tab by replacing the base title bar contents with fragment_near, which holds a
 * cart button, a cart count badge and two radio buttons. It also loads the shop list page with
 * near=true into the inherited web view. When the user is logged in, the cart button opens the
 * cart in MainActivity's web view; otherwise it opens the login screen. Each onStart asks the
 * server for the cart count and updates the badge from the reply.
 */
package com.velnelia.nearapp2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.velnelia.nearapp2.MainActivity;
import com.velnelia.nearapp2.R;
import com.velnelia.nearapp2.login.LoginActivity;
import com.xr0085.near2.browse.downloadhtml.ConfigTool;
import com.xr0085.near2.common.bean.UserInfo;
import com.xr0085.near2.common.cache.Cache;
import com.xr0085.near2.common.cache.NearHttpClient;
import com.xr0085.near2.common.cache.NearHttpResponseHandler;
import com.xr0085.near2.common.callback.OnCheckNetCallBack;
import com.xr0085.near2.utils.LoginOnClinckUtils;
import com.xr0085.near2.utils.StringUtils;

import org.json.JSONObject;

public class NearFragement extends BaseFragment {
	private TextView cartnumber;
	private ImageView mycart;
	private RadioButton radioBtnMall;
	private RadioButton radioBtnShop;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		RelativeLayout nearTitle = (RelativeLayout) inflater.inflate(
				R.layout.fragment_near, null);
		this.titleLayout.removeAllViews();
		this.titleLayout.addView(nearTitle);
		initLayout();
		
		return layout;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Runs each time the fragment starts, after onCreateView has found cartnumber. Unlike the
		// home tab, it always calls the server, with no login check and no cached count.
		this.initCartNumber();

	}
	
	private void initLayout(){
		super.initLeftMenuButton();
		mycart = (ImageView)layout.findViewById(R.id.cart);
		cartnumber = (TextView) layout.findViewById(R.id.num_cart);
		// Uses its own listener rather than this, so BaseFragment.onClick is not involved when the
		// cart button is clicked.
		mycart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (LoginOnClinckUtils.isLogin()) {
					MainActivity activity = (MainActivity)getActivity();
					activity.getWebView().loadUrl("javascript:xr.page.openMyCart();");
				}else{
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
		});
		
		radioBtnShop = (RadioButton) layout.findViewById(R.id.radioBtn_shop);
		radioBtnShop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked text takes the titlebg colour and unchecked text turns white. Each
				// listener is set on one button only, so this id test always matches.
				if(buttonView.getId() == R.id.radioBtn_shop){
					if (isChecked) {
						buttonView.setTextColor(getResources().getColor(R.color.titlebg));
					}else{
						buttonView.setTextColor(getResources().getColor(R.color.white));
					}
				}
			}
		});
		
		radioBtnMall = (RadioButton) layout.findViewById(R.id.radioBtn_mall);
		radioBtnMall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(buttonView.getId() == R.id.radioBtn_mall){
					if (isChecked) {
						buttonView.setTextColor(getResources().getColor(R.color.titlebg));
					}else{
						buttonView.setTextColor(getResources().getColor(R.color.white));
					}
				}
			}
		});
		// The shop list loads into the web view inside the base pull-to-refresh wrapper, so
		// pull-down refresh applies to it.
		mWebview.loadUrl(ConfigTool.getUrlPath(getActivity())+
				"/_shop/shop_list.html?near=true");
	}
	
	private void initCartNumber(){
			RequestParams rp = new RequestParams();
			rp.put("items", "true");
			// The session id is appended straight to the cart URL. On a "success" status that
			// carries a session id the stored one is replaced. A "nums" value of "0" hides the
			// badge, and any other value is shown as sent.
			NearHttpClient.get(getActivity(), Cache.instance().MyCart + UserInfo.getInstance().getJessionid(), rp, 
					new NearHttpResponseHandler(){

						@Override
						public void onFailure(Throwable arg0, String arg1) {
							// A failed request only runs the base handler, and the badge keeps
							// whatever it showed before.
							super.onFailure(arg0, arg1);
						}

						@Override
						public void onSuccess(JSONObject json) {
							super.onSuccess(json);
							// Any status other than success leaves both the badge and the stored
							// session id unchanged.
							if(json.optString("status").equals("success")){
								if (!StringUtils.isEmpty(json.optString("jsessionid"))) {
									UserInfo.getInstance().setJessionid(json.optString("jsessionid"));
								}
								
				    			if (json.optString("nums").equals("0")) {
				    				cartnumber.setVisibility(View.GONE);
								} else {
									cartnumber.setVisibility(View.VISIBLE);
									cartnumber.setText(json.optString("nums"));
								}
				    		}
						}
				
			}, new OnCheckNetCallBack() {
				
				@Override
				public void checkNet(boolean isConnect) {
					// Only a missing connection is reported, as a short toast shown through the
					// application context.
					if (!isConnect) {
		    			Toast.makeText(getActivity().getApplicationContext() , 
								R.string.net_error,Toast.LENGTH_SHORT).show();
					}
				}
			}) ;
		}
}
