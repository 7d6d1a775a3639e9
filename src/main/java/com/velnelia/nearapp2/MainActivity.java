/*
 * Main screen, which puts a left sliding menu beside a content area and hosts the fragments that
 * show web pages. onCreate sets up the menu, adds the menu and content fragments in one
 * transaction, then starts an APK update check. The helper methods find the
 * SlidingMenuContentFragment by type and act on its current fragment, mostly its web view.
 * mHandler does the UI work for two message codes: finishing a pull-to-refresh, and the
 * device-binding prompt. That prompt appears only when no new version is found and the device id
 * differs from the logged-in user's.
 */
package com.velnelia.nearapp2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.velnelia.nearapp2.fragment.BaseFragment;
import com.velnelia.nearapp2.fragment.HomeFragement;
import com.velnelia.nearapp2.slidmenu.SlidingMenuContentFragment;
import com.velnelia.nearapp2.slidmenu.SlidingMenuLeftFragment;
import com.xr0085.near2.browse.Near2WebView;
import com.xr0085.near2.browse.pullrefresh.Near2PullToRefreshWebView;
import com.xr0085.near2.common.bean.DeviceInfo;
import com.xr0085.near2.common.bean.UserInfo;
import com.xr0085.near2.common.callback.APKUpdateCallBack;
import com.xr0085.near2.common.handler.NearHandler;
import com.xr0085.near2.common.slidingmenu.SlidingFragmentActivity;
import com.xr0085.near2.common.slidingmenu.SlidingMenu;
import com.xr0085.near2.utils.APKUpdateUtils;
import com.xr0085.near2.utils.JsonUtils;
import com.xr0085.near2.utils.StringUtils;
import com.xr0085.near2.utils.VeDate;

import java.util.List;

import org.json.JSONException;

public class MainActivity extends SlidingFragmentActivity
{

	private FragmentManager mFragmentManager;
	/**
	 * Static, so it outlives this instance and other classes can reach it without holding the
	 * activity.
	 */
	public static SlidingMenu mSlidingMenu;
	private long mExitTime;

	/**
	 * Private codes that the senders and mHandler must share, so a new code needs a case in the
	 * switch too.
	 */
	private final int REFRESHCOMPLETE = 10001;
	private final int DEVICEBINDTIP = 10002;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sliding_menu_content);
		setBehindContentView(R.layout.sliding_meun_left);

		initSlidingMenu();
		initFragmentManger();

		APKUpdateCheck();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void initSlidingMenu()
	{

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;

		// 设置滑落菜单条目
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		// The content keeps a third of the screen width when the menu is open, so a 1080 px wide
		// screen leaves 360 px.
		mSlidingMenu.setBehindOffset(mScreenWidth / 3);
		mSlidingMenu.setFadeDegree(1.0f);
		mSlidingMenu.setFadeEnabled(true);
		mSlidingMenu.setBehindScrollScale(0.333f);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	private void initFragmentManger()
	{
		mFragmentManager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = mFragmentManager.beginTransaction();
		// Both fragments are added in one commit. Later lookups find the content fragment by type
		// in getFragments, not by id.
		beginTransaction.add(R.id.sliding_menu_left, new SlidingMenuLeftFragment());
		beginTransaction.add(R.id.slidingmeun_content, new SlidingMenuContentFragment());
		beginTransaction.commit();
	}

	/**
	 * Returns "jsFun" from the push extra JSON, or "" when there are no extras or no extra JSON.
	 * An empty value still only shows a toast and is returned. On malformed JSON the activity is
	 * finished and "" is returned.
	 */
	public String initJpushParams()
	{
		String jsFun = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			String extraJson = extras.getString(JPushInterface.EXTRA_EXTRA);
			if (extraJson != null)
			{
				try
				{
					jsFun = new JsonUtils(extraJson).getString("jsFun");
					if (TextUtils.isEmpty(jsFun))
					{
						Toast.makeText(this, "js函数为空！", Toast.LENGTH_SHORT).show();
					}
				}
				catch (JSONException e)
				{
					Toast.makeText(this, "解析推送数据出错,json格式错误!", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}
		return jsFun;
	}

	// 刷新完成及设备绑定提示
	NearHandler mHandler = new NearHandler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case REFRESHCOMPLETE:
					// Stops the pull-to-refresh spinner of the current page and stamps the label
					// with the current time.
					Near2PullToRefreshWebView refreshWebView = getWebView().getRefreshWebview();
					if (refreshWebView != null)
					{
						refreshWebView.onPullDownRefreshComplete();
						refreshWebView.setLastUpdatedLabel(VeDate.getNowDateTime());
					}
					break;
				case DEVICEBINDTIP:
                    AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).setTitle("提示").setMessage("设备未绑定,无法接收到推送消息!").setPositiveButton("稍后绑定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).setNegativeButton("现在去绑定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs a JavaScript call in whichever web view is current when the
                            // button is pressed.
                            getWebView().loadUrl("javascript:xr.page.openSettings('user');");
                        }
                    }).create();
                    dialog.show();
					break;

				default:
					break;
			}
		};
	};

	/**
	 * 检测跟新APK
	 */
	private void APKUpdateCheck()
	{
		APKUpdateCallBack callback = new APKUpdateCallBack()
		{
			@Override
			public void hasNewVersion(boolean hasNew)
			{
				//未跟新的情况下
				if(!hasNew)
                {
                    String mDevid = UserInfo.getInstance().getMdevid() , devid = DeviceInfo.getInstance().getId();
                    //mDevId 为空 就是未登录或者推送未用到 devid不为空
                    if(!StringUtils.isEmpty(devid) && !StringUtils.isEmpty(mDevid))
                    {
                        //与登录不同或未绑定 提示绑定弹出框
                        if (!devid.equals(mDevid))
                        {
                        	// Sent through mHandler, which builds and shows the dialog.
                        	mHandler.sendEmptyMessage(DEVICEBINDTIP);
                        }
                    }

                }
            }
		};

		APKUpdateUtils updateUtils = new APKUpdateUtils();
		updateUtils.setCallBack(callback);
		updateUtils.checkAPKUpdate(this, false);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			List<Fragment> fragments = mFragmentManager.getFragments();
			for (Fragment fragment : fragments)
			{
				if (fragment instanceof SlidingMenuContentFragment)
				{
					SlidingMenuContentFragment fr = (SlidingMenuContentFragment) fragment;
					Fragment mContent = fr.getCurrentFragment();
					if (mContent instanceof HomeFragement)
					{
						if (System.currentTimeMillis() - mExitTime > 2000)
						{
							Toast.makeText(this, R.string.exit, Toast.LENGTH_SHORT).show();
							mExitTime = System.currentTimeMillis();
						}
						else
						{
							finish();
						}
					}
					else
					{
						fr.backToHome();
					}
					break;
				}
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the current fragment's web view from the first content fragment found, or null when
	 * no such fragment exists.
	 */
	public Near2WebView getWebView()
	{
		Near2WebView webView = null;
		List<Fragment> fragments = mFragmentManager.getFragments();
		for (Fragment fragment : fragments)
		{
			if (fragment instanceof SlidingMenuContentFragment)
			{
				SlidingMenuContentFragment fr = (SlidingMenuContentFragment) fragment;
				BaseFragment current = fr.getCurrentFragment();
				webView = current.getWebView();
				break;
			}
		}
		return webView;
	}

	// 隐藏正在刷新的
	public void hideRefreshing(String params)
	{
		Message msg = new Message();
		msg.what = REFRESHCOMPLETE;
		mHandler.sendMessage(msg);
	}

	/**
	 * Has an effect only when the current content fragment is the home fragment, and is ignored
	 * otherwise.
	 */
	public void setTitleBgColor(String titleBg)
	{
		List<Fragment> fragments = mFragmentManager.getFragments();
		for (Fragment fragment : fragments)
		{
			if (fragment instanceof SlidingMenuContentFragment)
			{
				SlidingMenuContentFragment fr = (SlidingMenuContentFragment) fragment;
				Fragment mContent = fr.getCurrentFragment();
				if (mContent instanceof HomeFragement)
				{
					((HomeFragement) mContent).setTitleBgClolor(titleBg);
				}
				break;
			}
		}
	}
}
