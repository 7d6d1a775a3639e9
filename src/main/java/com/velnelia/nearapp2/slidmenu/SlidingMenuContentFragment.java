/*
 * Hosts the main screen's bottom tab bar and the content area above it. Two radio tabs, home and
 * discovery, swap child fragments in one container by hiding the visible fragment and adding or
 * showing the target; mContent tracks which fragment is visible, and the discovery fragment is
 * created only the first time it is selected. Three plain buttons act outside the container: two
 * call JavaScript functions in the MainActivity's web view and one starts ScanActivity.
 * setTopImage gives every tab a 24dp icon above its label.
 */
package com.velnelia.nearapp2.slidmenu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velnelia.nearapp2.MainActivity;
import com.velnelia.nearapp2.R;
import com.velnelia.nearapp2.fragment.BaseFragment;
import com.velnelia.nearapp2.fragment.DiscoveryFragment;
import com.velnelia.nearapp2.fragment.HomeFragement;
import com.velnelia.nearapp2.scan.ScanActivity;
import com.xr0085.near2.browse.Near2WebView;
import com.xr0085.near2.utils.VeDate;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenuContentFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,View.OnClickListener {

	private FragmentManager frm;
	private View view;
	private BaseFragment f1Home ;
	private BaseFragment f5Discovery;

	private RadioGroup rg;
	private RadioButton homeBtn;
	private Button mNearBtn;
	private Button mScanBtn;
	private Button mShareBtn;
	private RadioButton discoveryBtn;
	private BaseFragment mContent;
	public static List<String> IMlist=new ArrayList<String>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the view is kept in a field because initView looks up its
		// children.
		view = inflater.inflate(R.layout.tab_bottom, null);
		
		// Must run after inflation, since it calls findViewById on view.
		initView();
		return view;
	}

	private void initView() {
		// Icons are 24dp square, converted to pixels for setBounds.
		int w = VeDate.dip2px(getActivity(), 24);
		int h = VeDate.dip2px(getActivity(), 24);

		rg = (RadioGroup) view.findViewById(R.id.main_radiogroup);
		rg.setOnCheckedChangeListener(this);

		//首页
		 f1Home = new HomeFragement(); 
		// mContent must match the fragment actually added, because switchContent hides whatever
		// mContent names.
		mContent =f1Home;
		// Child fragments live in this fragment's own manager, so they go away together with it.
		frm = getChildFragmentManager();
		FragmentTransaction transaction = frm.beginTransaction();
		transaction.add(R.id.main_framelayout, f1Home).commit();

		homeBtn = (RadioButton) view.findViewById(R.id.main_radio_home);

		mNearBtn = (Button) view.findViewById(R.id.main_radio_near);
		mNearBtn.setOnClickListener(this);

		mScanBtn = (Button) view.findViewById(R.id.main_radio_scan);
		mScanBtn.setOnClickListener(this);

		mShareBtn = (Button) view.findViewById(R.id.main_radio_share);
		mShareBtn.setOnClickListener(this);


		discoveryBtn = (RadioButton) view.findViewById(R.id.main_radio_discovery);

	    setTopImage(w, h, R.drawable.main_tab_home, homeBtn);
	    setTopImage(w, h, R.drawable.main_tab_near, mNearBtn);
	    setTopImage(w, h, R.drawable.main_tab_sys, mScanBtn);
	    setTopImage(w, h, R.drawable.main_tab_share, mShareBtn);
	    setTopImage(w, h, R.drawable.main_tab_discovery, discoveryBtn);

	}



	 /**
	  * setCompoundDrawables uses the drawable's bounds as given, so they are set first; without
	  * bounds the icon would not appear at the intended size.
	  */
	 private void setTopImage(int w,int h,int drawableId,Button btn) {
    	    Drawable topDrawable = getActivity().getResources().getDrawable(drawableId);
    	    topDrawable.setBounds(0, 0, w, h);//第一0是距左边距离，第二0是距上边距离，w、h分别是长宽
    	    btn.setCompoundDrawables(null, topDrawable,null, null);//只放上面
    	}

	/**
	 * Hiding instead of replacing keeps each fragment's view and state. Selecting the tab already
	 * shown does nothing, and the target is added only the first time it is shown.
	 */
	public void switchContent(BaseFragment from, BaseFragment to) {
		if (from != to) {
			mContent = to;
			FragmentTransaction transaction = frm.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.main_framelayout, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

	/**
	 * Clicking the radio button checks it, which reaches onCheckedChanged and switches the content
	 * back to home.
	 */
	public void  backToHome(){
		homeBtn.performClick();
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the home and discovery radio buttons reach this method; the near, scan and share
		// buttons are handled in onClick.
		switch (checkedId) {
		case R.id.main_radio_home:
			switchContent(mContent, f1Home);
			break;
		case R.id.main_radio_discovery:
			if (f5Discovery==null) {
				f5Discovery = new DiscoveryFragment();
			}
			switchContent(mContent, f5Discovery);
			break;
		default:
			break;
		}
	}

	
	@Override
	public void onClick(View v) {
		// Requires the host activity to be a MainActivity; the web view is fetched even for the
		// scan button, which does not use it.
		Near2WebView webView = ((MainActivity)getActivity()).getWebView();
		switch (v.getId()) {
			case R.id.main_radio_near:
				// Runs the page's own JavaScript function inside the already loaded web view; no
				// new page is loaded.
				webView.loadUrl("javascript:xr.page.openShopNear();");
				break;
			case R.id.main_radio_scan:
				Intent mIntent = new Intent(getActivity(), ScanActivity.class);
				startActivity(mIntent);
				break;
			case R.id.main_radio_share:
				webView.loadUrl("javascript:xr.page.openTweet();");
				break;
			default:
				break;
		}

	}
	/**
	 * Returns the fragment last switched to, which is home until a switch happens.
	 */
	public BaseFragment getCurrentFragment() {
		return mContent;
	}

}
