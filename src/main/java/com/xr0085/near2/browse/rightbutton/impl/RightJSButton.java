/*
 * Builds one title bar button whose icon and click action come from the plugin's parameter map.
 * The "icon" entry picks a drawable from a fixed key table, and "jsFunName" names a page script
 * function to call. A null return instead of an array means no button is produced for this
 * configuration.
 */
package com.xr0085.near2.browse.rightbutton.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.xr0085.near2.browse.Near2WebView;
import com.xr0085.near2.browse.PublicWebviewActivity;
import com.xr0085.near2.browse.R;
import com.xr0085.near2.browse.rightbutton.base.ButtonsBasePlugin;
import com.xr0085.near2.utils.VeDate;

import java.util.HashMap;
import java.util.Map;

public class RightJSButton extends ButtonsBasePlugin {

	@Override
	public View[] getRightBtn(final Context context) {
		// The known keys are del, titlemt, search and setting; any other key leads to a null
		// return below.
		final Map<String, Integer> iconMap = initIconMap();
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		layoutParam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		final Map<String,String> params = getParamsMap();
		String iconkey = params.get("icon");
		// This check runs before any view is built, so an absent or empty icon key returns null
		// without creating anything.
		if(iconkey == null || iconkey.equals("")){
			return null;
		}
		// unknown icon keys get no button
		Integer iconid = iconMap.get(iconkey);
		if(iconid == null || iconid <=0){
			return null;
		}
		ImageButton btn = new ImageButton(context);
		btn.setLayoutParams(layoutParam);
		btn.setPadding(VeDate.dip2px(context, 3), 0, VeDate.dip2px(context, 3), 0);
		btn.setImageDrawable(context.getResources().getDrawable(iconid));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PublicWebviewActivity activity = (PublicWebviewActivity)context;
				Near2WebView webview = activity.getWebView();
				String jsFunName = params.get("jsFunName");
				// The function is called with no arguments and its name is read from params on
				// each click. For example, jsFunName "doSearch" loads "javascript:doSearch();" in
				// the activity's WebView.
				webview.loadUrl("javascript:"+jsFunName+"();");
			}
		});
		return new View[]{btn};
	}
	private Map<String,Integer> initIconMap(){
		Map<String,Integer> iconMap = new HashMap<String,Integer>();
		iconMap.put("del", R.drawable.icon_delete);
		iconMap.put("titlemt", R.drawable.icon_titlemt);
		iconMap.put("search", R.drawable.icon_search2);
		iconMap.put("setting", R.drawable.icon_setting_h);
		return iconMap;
	}
	
	

}
