/*
 * Supplies the rows of the left menu list, one per map of stringified string and drawable resource
 * ids. getCount shows every row only for a logged-in vendor and otherwise drops the last one. Each
 * row's click either opens LoginActivity or, when logged in, calls a JavaScript page function
 * chosen by row position in MainActivity's web view. Either way, the menu toggles 400 ms later.
 */
package com.velnelia.nearapp2.slidmenu.adpter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnelia.nearapp2.MainActivity;
import com.velnelia.nearapp2.R;
import com.velnelia.nearapp2.login.LoginActivity;
import com.xr0085.near2.browse.Near2WebView;
import com.xr0085.near2.common.bean.UserInfo;
import com.xr0085.near2.utils.LoginOnClinckUtils;

import java.util.List;
import java.util.Map;

public class LeftMenuAdapter extends BaseAdapter{
	private List<Map<String, String>> menuList;
	private Activity mContext;
	public LeftMenuAdapter(Activity activity,List<Map<String, String>> menuList) {
		this.menuList = menuList;
		this.mContext = activity;
	}
	@Override
	public int getCount() {
		// With five entries, a logged-in vendor sees 5 rows and everyone else sees 4, hiding the
		// last one. An empty list returns 0 in both branches rather than -1.
		if (UserInfo.getInstance().isVendor()&&"true".equals(UserInfo.getInstance().getLogin())) {
			if (!menuList.isEmpty()) {
				return menuList.size();
			}
		}else{
			if (!menuList.isEmpty()) {
				return menuList.size()-1;
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int i, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		// A holder is created and tagged only on first inflation; recycled rows reuse the tagged
		// holder instead of repeating findViewById.
		if (convertView==null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.leftmenu_item, null);
			viewHolder.menu_text = (TextView) convertView.findViewById(R.id.menu_item_text);
			viewHolder.menu_image = (ImageView) convertView.findViewById(R.id.menu_item_image);
			viewHolder.menu_rel = (RelativeLayout) convertView.findViewById(R.id.menu_item_rel);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (menuList!=null&&menuList.size()>0) {
			// i is always below getCount, which never exceeds the list size, so this lookup stays
			// in range.
			Map<String,String> map = menuList.get(i);
			viewHolder.menu_text.setText((Integer.parseInt(map.get("text"))));
			viewHolder.menu_image.setImageResource(Integer.parseInt(map.get("image")));
			// The listener is replaced on every bind, so a recycled row always acts on its current
			// position, captured as the final i.
			viewHolder.menu_rel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isLogin = LoginOnClinckUtils.isLogin();
					if (!isLogin) {
						mContext.startActivity(new Intent(mContext, LoginActivity.class));
						new Handler().postDelayed(new Runnable() {
							public void run() {
								((MainActivity)mContext).toggle();
							}
						}, 400);
					}else{
						Near2WebView webView = ((MainActivity)mContext).getWebView();
						// Positions follow the order of the fragment's menu arrays, so position 4,
						// the one hidden from non-vendors, opens the merchant home.
						switch (i) {
						case 0:
							webView.loadUrl("javascript:xr.page.openMyOrder();");
							break;
						case 1:
							webView.loadUrl("javascript:xr.page.openJybao_index();");
							break;
						case 2:
							webView.loadUrl("javascript:xr.page.openMyCard();");
							break;
						case 3:
							webView.loadUrl("javascript:xr.page.openMyTweet();");
							break;
						case 4:
							webView.loadUrl("javascript:xr.page.openMerchantHome();");
							break;
						default:
							break;
						}
						new Handler().postDelayed(new Runnable() {
							public void run() {
								((MainActivity)mContext).toggle();
							}
						}, 400);
					}

				}
			});
		}
		
		return convertView;
	}
	public static class ViewHolder{
		TextView menu_text;
		ImageView menu_image;
		RelativeLayout menu_rel;
		public static TextView menu_point;
	}
	
	
}
