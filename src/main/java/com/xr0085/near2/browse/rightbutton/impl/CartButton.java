/*
 * Supplies a cart icon for the right side of the web page's title bar and keeps a count badge next
 * to it. getRightBtn builds the button. Its click runs the page's cart script in the hosting
 * activity's WebView when the user is logged in, and opens the login screen otherwise. setCartNum
 * drives the badge through the shared cartProNum field: the badge is created on the first positive
 * count, then hidden or shown on later calls. Both paths cast the given Context to
 * PublicWebviewActivity, so the context must be that activity.
 */
package com.xr0085.near2.browse.rightbutton.impl;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnelia.nearapp2.login.LoginActivity;
import com.xr0085.near2.browse.PublicWebviewActivity;
import com.xr0085.near2.browse.R;
import com.xr0085.near2.browse.rightbutton.base.ButtonsBasePlugin;
import com.xr0085.near2.utils.LoginOnClinckUtils;
import com.xr0085.near2.utils.VeDate;

public class CartButton extends ButtonsBasePlugin {
	
	/**
	 * Null until the first positive count arrives, meaning no badge has been added to the title
	 * bar yet.
	 */
	TextView cartProNum = null;

	@Override
	public ImageButton[] getRightBtn(final Context context) {
		ImageButton cartBtn = new ImageButton(context);
		RelativeLayout.LayoutParams cartParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		cartParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		cartParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		cartBtn.setLayoutParams(cartParams);
		cartBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_cart));
		cartBtn.setPadding(0, 0, VeDate.dip2px(context, 5), 0);
		cartBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(LoginOnClinckUtils.isLogin()){
					PublicWebviewActivity activity = (PublicWebviewActivity)context;
					activity.getWebView().loadUrl("javascript:xr.page.openMyCart();");
				}else{
					context.startActivity(new Intent(context, LoginActivity.class));
				}
			}
		});
		return new ImageButton[]{cartBtn};
	}
	
	/**
	 * Adds the badge to the activity's webview_title layout, pinned to the top right corner with 3
	 * dp margins so it sits over the cart icon. The text is left unset here and filled in by
	 * setCartNum.
	 */
	private void initCartNumber(Context context){
		if(cartProNum == null){
			PublicWebviewActivity activity = (PublicWebviewActivity)context;
			RelativeLayout titleLayout = (RelativeLayout) activity.findViewById(com.velnelia.nearapp2.R.id.webview_title);
			cartProNum = new TextView(context);
			cartProNum.setId(1234);
			RelativeLayout.LayoutParams numParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			numParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			numParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			numParams.topMargin = VeDate.dip2px(context, 3);
			numParams.rightMargin = VeDate.dip2px(context, 3);
			cartProNum.setBackgroundResource(R.drawable.textview_filletedcorner);
			cartProNum.setTextSize(12);
			cartProNum.setTextColor(context.getResources().getColor(R.color.white));
			cartProNum.setLayoutParams(numParams);
			titleLayout.addView(cartProNum);
		}
	}
	
	public void setCartNum(Context context,int num){
		// Example: a first call with 3 creates the badge showing "3", a later 0 hides it, and 5
		// shows it again with "5". A count of zero or less before any badge exists does nothing.
		if(num <= 0){
			if(cartProNum != null){
				cartProNum.setVisibility(View.GONE);
			}
		
		}else{
			if(cartProNum == null){
				initCartNumber(context);
			}else if(cartProNum.getVisibility() == View.GONE){
				cartProNum.setVisibility(View.VISIBLE);
			}
			cartProNum.setText(String.valueOf(num));
		}
	}

}
