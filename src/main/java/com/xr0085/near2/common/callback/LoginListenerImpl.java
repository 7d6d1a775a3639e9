/*
 * Login callback in which only loginFailed does work. Called from an activity, it shows a failure
 * toast when that activity is the login screen named in SysInfo. Otherwise, if asked, it opens
 * that login screen and closes the current activity.
 */
package com.xr0085.near2.common.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.xr0085.near2.common.sys.SysInfoRegistor;

/**
 * 
 * TODO 其余回调的真实实现类
 */
public class LoginListenerImpl implements OnLoginListener {

	@Override
	public void loginSuccess(String url) {

	}

	@Override
	public void loginFailed(Context context, boolean isNoFinishLogin) {
		// Contexts that are not activities are ignored.
		if (context != null && context instanceof Activity) {
			String currentClassName = context.getClass().getName();
			String loginClassName = SysInfoRegistor.sysinfo(context).getLoginClassName();
			if (currentClassName.equals(loginClassName)) {
				Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
			} else {
				// When isNoFinishLogin is false, nothing happens here.
				if (isNoFinishLogin) {
					Activity contextAc = (Activity) context;
					try {
						Intent mIntent = new Intent(contextAc, Class.forName(loginClassName));
						contextAc.startActivity(mIntent);
						contextAc.finish();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void logout() {

	}

	@Override
	public void loginFinish() {

	}

}
