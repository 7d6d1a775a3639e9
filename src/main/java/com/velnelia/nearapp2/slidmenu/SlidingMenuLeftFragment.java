/*
 * Builds the left sliding menu. It inflates the layout, fills a list of entries from two parallel
 * resource-id arrays, and shows either the logged-in user's name and round avatar or a default
 * image with a login prompt. Both onCreateView and onResume read the login flag on the UserInfo
 * singleton to choose between setMeansLogin and setMeansNoLogin. Clicks on the avatar, name or
 * settings either call JavaScript in the host MainActivity's web view or open LoginActivity, then
 * close the menu 400 ms later. A leftward swipe on the sliding area also toggles the menu, and a
 * hidden checkbox stores a load-mode flag in shared preferences.
 */
package com.velnelia.nearapp2.slidmenu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnelia.nearapp2.MainActivity;
import com.velnelia.nearapp2.R;
import com.velnelia.nearapp2.login.LoginActivity;
import com.velnelia.nearapp2.slidmenu.adpter.LeftMenuAdapter;
import com.xr0085.near2.browse.Near2WebView;
import com.xr0085.near2.common.bean.UserInfo;
import com.xr0085.near2.common.handler.NearHandler;
import com.xr0085.near2.common.slidingmenu.SlidingFragmentActivity;
import com.xr0085.near2.utils.AsyncLoadImage;
import com.xr0085.near2.utils.PerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlidingMenuLeftFragment extends Fragment implements 
						View.OnClickListener ,View.OnTouchListener {

	private ImageView headImg;
	private TextView setting;
	private TextView username;
	private CheckBox urlsetting;
	private ListView mListView;
	private View menu;
	private List<Map<String, String>> menuList;
	/**
	 * Static, so every instance of this fragment shares it, and each initView call replaces it;
	 * setMeansLogin calls notifyDataSetChanged on it so that the adapter's getCount re-reads
	 * vendor and login state.
	 */
	public static LeftMenuAdapter adpter; 
	/**
	 * menu_text and menu_image are parallel: index i of each describes one row, and getList loops
	 * over menu_text's length, so menu_image must be at least as long.
	 */
	private int[] menu_text = new int[]{ R.string.main_more_myshopping,R.string.main_more_mygold,R.string.main_more_mycard,R.string.main_more_myshare,R.string.main_more_mystore};
	private int[] menu_image = new int[]{ R.drawable.leftmenu_shopping,R.drawable.leftmenu_mygold,R.drawable.leftmenu_mycard,R.drawable.leftmenu_share,R.drawable.leftmenu_mystore};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		menu = inflater.inflate(R.layout.left_menu, null);
		View sliding = menu.findViewById(R.id.sliding_left);
		sliding.setOnTouchListener(this);
		// initView must run first, because viewSetListener uses the setting, headImg, mListView
		// and adpter fields that it assigns.
		initView();
		viewSetListener();
		UserInfo user = UserInfo.getInstance();
		String isLogin = user.getLogin();
		if ("true".equals(isLogin)) {
			setMeansLogin(user);
		}else{
			setMeansNoLogin();
		}
		return menu;
	}
	private void initView() {
		headImg = (ImageView) menu.findViewById(R.id.left_head_img);;
		username = (TextView) menu.findViewById(R.id.left_menu_username);;
		// getList has to fill menuList before the adapter is built from it below.
		getList();
		setting = (TextView) menu.findViewById(R.id.setting);
		this.urlsetting = (CheckBox) menu.findViewById(R.id.urlsetting);
		mListView = (ListView) menu.findViewById(R.id.menu_listview);
		adpter = new LeftMenuAdapter(getActivity(), menuList);
	}
	private void viewSetListener() {
		setting.setOnClickListener(this);
		headImg.setOnClickListener(this);
		username.setOnClickListener(this);
		mListView.setAdapter(adpter);
		SharedPreferences mySharedPreferences = this.getActivity().getSharedPreferences("urlsetting", Activity.MODE_PRIVATE); 
		boolean model = mySharedPreferences.getBoolean("urlmodel", false);
		// The stored flag defaults to false when absent; it is applied before the change listener
		// is registered, so restoring it neither rewrites preferences nor shows the restart toast.
		urlsetting.setChecked(model);

		this.setting.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				SlidingMenuLeftFragment.this.urlsetting.setVisibility(View.VISIBLE);
				// Returning true consumes the long press, so the ordinary click on settings does
				// not also fire.
				return true;
			}
		});
		this.urlsetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences mySharedPreferences = SlidingMenuLeftFragment.this.getActivity().getSharedPreferences("urlsetting",  Activity.MODE_PRIVATE); 
				SharedPreferences.Editor editor = mySharedPreferences.edit();  
				editor.putBoolean("urlmodel", isChecked);        
				editor.commit();  
				Toast.makeText(SlidingMenuLeftFragment.this.getActivity(), "你修改了加载方式请重启app",Toast.LENGTH_LONG).show();
			}
		});
	}
	private void getList() {
		menuList = new ArrayList<Map<String, String>>();

		for (int i = 0; i < menu_text.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			// Resource ids are stored as decimal strings; LeftMenuAdapter parses them back with
			// Integer.parseInt.
			map.put("text",menu_text[i] + "");
			map.put("image",menu_image[i]+"");
			menuList.add(map);
		}
	}
	@Override
	public void onClick(View arg0) {
		int i = arg0.getId();
		// Assumes the host activity is MainActivity; the web view is fetched before the switch,
		// even for ids that do not use it.
		Near2WebView webView = ((MainActivity)SlidingMenuLeftFragment.this.getActivity()).getWebView();
		switch (i) {
		case R.id.left_head_img:
			openPersonalHtml(webView);
			break;
		case R.id.left_menu_username:
			openPersonalHtml(webView);
			break;
		case R.id.setting:
			//跳转到设置页面
			webView.loadUrl("javascript:xr.page.openSettings();");
			hideLeftMenu();
			break;
		default:
			break;
		}
	}
	
	private void openPersonalHtml(Near2WebView webView) {
		//个人信息
		String isLogin = UserInfo.getInstance().getLogin();
		if ("true".equals(isLogin)) {
			webView.loadUrl("javascript:xr.page.openAccount();");
		}else{
			Intent intent=new Intent(SlidingMenuLeftFragment.this.getActivity(),LoginActivity.class);
			startActivity(intent);
		}
		hideLeftMenu();
	}
	
	private void hideLeftMenu() {
		//隐藏
		new NearHandler().postDelayed(new Runnable() {
			public void run() {
				((MainActivity)SlidingMenuLeftFragment.this.getActivity()).toggle();
			}
		}, 400);
	}
	
	/**
	 * X position of the last ACTION_DOWN, compared with the X position at ACTION_UP.
	 */
	private float startx = 0f;
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startx = event.getX();
			Log.e("TAG",event.getX()+"startx");
			break;
		case MotionEvent.ACTION_UP:
			// Only a leftward move of more than 3 px toggles: a down at x=200 and an up at x=190
			// gives 10 > 3 and toggles, while a tap or any rightward move does nothing.
			if (startx-event.getX()>3) {
				((SlidingFragmentActivity)getActivity()).toggle();
			}
			Log.e("TAG",event.getX()+"---"+startx);

		default:
			break;
		}
		// Consuming every event keeps this view receiving the whole gesture, including the
		// ACTION_UP that the swipe check needs.
		return true;
	
	}
	//登陆和未登录各有一种表现情况 并不是只登录或未登录某个节点只会触发其中一个方法
	public void onResume() {
		super.onResume();
		// Re-checking on resume refreshes the header after the user returns from LoginActivity.
		UserInfo user = UserInfo.getInstance();
		String isLogin = user.getLogin();
		if ("true".equals(isLogin)) {
			setMeansLogin(user);
		}else{
			setMeansNoLogin();
		}
	}
	/** 登录状态 */
	public void setMeansLogin(UserInfo user) {
		String userName = user.getName();
		if (user.isVendor()) {userName += "(商家)";}
		// The vendor suffix counts toward the limit: an 8-character name plus the 4-character
		// suffix gives 12 > 11, so getText is shown instead.
		if(userName.length()>11){userName=user.getText();}
		username.setText(userName);
		String photo = user.getPhoto();
		if (photo != null) {
			AsyncLoadImage mLoad = new AsyncLoadImage(getActivity());
			// The image can arrive either as the return value or later through the callback; both
			// paths set a rounded bitmap only when it is non-null.
			Bitmap mBitmap = mLoad.loadImage(photo, new AsyncLoadImage.ImageCallBack() {
				@Override
				public void imageCallBack(Bitmap mBitmap, String imgUrl) {
					if (headImg != null) {
						if (mBitmap != null) {
							headImg.setImageBitmap(PerUtils.toRoundBitmap(mBitmap));
						}		
					}
				}
			});
			if (mBitmap != null) {
				headImg.setImageBitmap(PerUtils.toRoundBitmap(mBitmap));
			}
		}		
		adpter.notifyDataSetChanged();
	}
	/** 未登录 */
	public void setMeansNoLogin() {
		// Does not refresh the adapter, so the row count changes only when setMeansLogin runs.
		headImg.setImageResource(R.drawable.moren);
		username.setText("点击登录");
	}
}
