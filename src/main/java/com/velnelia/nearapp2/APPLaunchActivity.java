/*
 * Launch screen that loads configuration, starts an automatic login and fades in the launcher
 * image over three seconds. When the fade ends it asks HtmlUpdateManager to check for updates,
 * handing it a runnable that posts a message to mHandler. The handler reads the "open" flag from
 * the "userinfo" preferences. On the first launch it opens GuideActivity and clears the flag, and
 * on any later launch it opens MainActivity. In both cases it then finishes this screen.
 */
package com.velnelia.nearapp2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.velnelia.nearapp2.guide.GuideActivity;
import com.xr0085.near2.browse.JSPluginRegistManager;
import com.xr0085.near2.browse.downloadhtml.HtmlUpdateManager;
import com.xr0085.near2.common.bean.BaseActivity;
import com.xr0085.near2.common.cache.Cache;
import com.xr0085.near2.common.cache.NearApplication;
import com.xr0085.near2.common.callback.LoginListenerImpl;
import com.xr0085.near2.common.callback.OnLoginListener;
import com.xr0085.near2.common.handler.NearHandler;
import com.xr0085.near2.common.sys.SysInfoRegistor;
import com.xr0085.near2.utils.LoginUtils;

public class APPLaunchActivity extends BaseActivity {
	
	Context mContext;
	ImageView img;
	/**
	 * Message code the runnable and the handler share to trigger navigation.
	 */
	private int SHOWGUIDE = 1;

	private LoginUtils login;

	private SharedPreferences shared;
	/**
	 * True until the guide has been shown once, because its stored default is true when the key is
	 * absent.
	 */
	boolean open;
	private NearHandler mHandler = new NearHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SHOWGUIDE) {
				if (open) {
					Intent intent = new Intent(mContext, GuideActivity.class);
					startActivity(intent);
					// The flag is written before finish so the next launch skips the guide. commit
					// writes it synchronously.
					SharedPreferences.Editor edit = shared.edit();
					edit.putBoolean("open", false);
					edit.commit();

					finish();

				} else {
					Intent it = new Intent(APPLaunchActivity.this, MainActivity.class);
					startActivity(it);
					finish();
				}

			}
		};
	};
    OnLoginListener ol =  new LoginListenerImpl();


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);

		// 加载配置
		mContext = APPLaunchActivity.this;
        // A failure here is only shown as a short toast, and the launch sequence still continues
        // to login and the animation.
        try
        {
            SysInfoRegistor.initSysInfo(mContext);
            JSPluginRegistManager.registAllPluginFormXml(mContext);
        }
        catch (Exception e)
        {
            Toast.makeText(this , "加载配置文件出错了:"+e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
        login = new LoginUtils(this , ol);
        login.autoLogin("" , false);

		img = (ImageView) findViewById(R.id.img_launcher);
		shared = getSharedPreferences("userinfo", MODE_PRIVATE);
		// shared and open must be set before anim starts, because the handler reads both when the
		// animation ends.
		open = shared.getBoolean("open", true);

		anim();
	}
	
	private void anim() {

		// Fades from 10% to full opacity over 3000 ms, and navigation waits for onAnimationEnd.
		AlphaAnimation anim = new AlphaAnimation(0.1f, 1.0f);
		anim.setDuration(3000);
		img.setAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {

				// The same runnable is passed in two callback positions, so either of those
				// callbacks posts the same SHOWGUIDE message.
				Runnable succRunnable = new Runnable()
				{
					@Override
					public void run()
					{
						Message message = new Message();
						message.what = SHOWGUIDE;
						mHandler.sendMessage(message);
					}
				};
				// The cast requires the application object to be a NearApplication.
				String locApkVer =  ((NearApplication) mContext.getApplicationContext()).getVersionName();

				HtmlUpdateManager.getInstance(mContext, Cache.instance().htmlUpdateUrl ,succRunnable, succRunnable, null, null , locApkVer).check();

			}
		});

	}

}
