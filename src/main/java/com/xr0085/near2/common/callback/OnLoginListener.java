package com.xr0085.near2.common.callback;

import android.content.Context;

/**
 * TODO 登录相关回调
 */
public interface OnLoginListener {

	/**
	 * 登录成功
	 * 
	 * @param url
	 */
	public void loginSuccess(String url);

	/**
	 * 登录失败
	 * 
	 * @param context
	 */
	public void loginFailed(Context context, boolean isNoFinishLogin);

	/**
	 * 注销
	 */
	public void logout();
	
	/**
	 * 登录流程结束
	 */
	public void loginFinish();
}
