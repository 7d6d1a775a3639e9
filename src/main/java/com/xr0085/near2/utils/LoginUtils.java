/*
 * Logs the user in against the server, either with a stored phone and password or with a stored
 * openid and display name. Whatever succeeds is saved to the private "userinfo" preferences so
 * autoLogin can replay it later. Every successful login parses the response into the UserInfo
 * singleton, then fetches the cart count, registers a JPush alias and finally tells the
 * OnLoginListener. Logout clears the stored credentials. All requests share the callback field,
 * which reports a missing network and closes the progress dialog.
 */
package com.xr0085.near2.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.RequestParams;
import com.xr0085.near2.common.R;
import com.xr0085.near2.common.bean.DeviceInfo;
import com.xr0085.near2.common.bean.UserInfo;
import com.xr0085.near2.common.cache.Cache;
import com.xr0085.near2.common.cache.NearApplication;
import com.xr0085.near2.common.cache.NearHttpClient;
import com.xr0085.near2.common.cache.NearHttpResponseHandler;
import com.xr0085.near2.common.callback.OnCheckNetCallBack;
import com.xr0085.near2.common.callback.OnLoginListener;
import com.xr0085.near2.common.handler.NearHandler;

import java.util.Set;

import org.json.JSONObject;

public class LoginUtils {

	private final String TAG = "LoginUtils";
	private Context context;
	private OnLoginListener ol;
	/**
	 * Null when the constructor got a null context; autoLogin then does nothing at all.
	 */
	private SharedPreferences shared;

	public LoginUtils(Context mcontext, OnLoginListener ol) {
		this.context = mcontext;
		this.ol = ol;

		if (context != null) {
			shared = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		}
	}

	/**
	 * 自动登录 url 登陆成功 后的跳转链接 showLoginPage true：登录失败跳转到登录界面
	 * 
	 * */
	public void autoLogin(String url, boolean showLoginPage) {
		if (shared != null) {
			String account = shared.getString("userphone", null);
			String password = shared.getString("userpassword", null);
			String openid = shared.getString("openid", null);
			String ntext = shared.getString("ntext", null);

			// Needs both phone and password, or an openid; with neither, the listener hears of the
			// failure only when a non-empty url was given.
			if ((StringUtils.isEmpty(account) || StringUtils.isEmpty(password)) && StringUtils.isEmpty(openid)) {
				if (url != null && !url.equals("")) {
					ol.loginFailed(context, showLoginPage);
				}
				return;
			}
			// Without a network no request is sent and the listener is not called; only a toast
			// appears.
			if (context != null && HttpUtils.isNetworkConnected(context)) {

				// A stored openid wins over a stored phone and password, so a user with both is
				// logged in through SSO.
				if (StringUtils.isEmpty(openid)) {
					login(account, password, url, showLoginPage);
				} else {
					ssoLogin(openid, ntext, false, url, showLoginPage);
				}
			} else {
				Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 账号密码登录
	 * 
	 * */
	public void login(final String account, final String password, final String url, final boolean showLoginPage) {
		// The progress dialog is shown only when url is null, so autoLogin, which forwards its
		// url, stays silent unless that url is null.
		if (url == null) {
			CustomProgressDialog.showDialog(context, "正在登陆...", false);
		}
		RequestParams rps = new RequestParams();
		rps.put("user", account);
		rps.put("pass", password);
		rps.put("mdevid", DeviceInfo.getInstance().getId());

		// 版本
		String version = ((NearApplication) context.getApplicationContext()).getVersionName();
		if (!TextUtils.isEmpty(version)) {
			rps.put("version", version);
		} else {
			rps.put("version", Cache.defaultVersionName);
		}
		rps.put("os", "android");

		NearHttpClient.post(context, Cache.instance().Login, rps, new NearHttpResponseHandler(true) {

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);

				// Any status other than success stores nothing and calls neither listener method,
				// but the dialog is still closed below.
				if (response.optString("_status").equals("success")) {
					UserInfo.getInstance().parseUser(response);

					SharedPreferences.Editor edit = shared.edit();
					edit.putBoolean("user", true);
					edit.putString("userphone", account);
					edit.putString("userpassword", password);
					edit.commit();

					// Both steps read UserInfo (session id and name), so they must run after
					// parseUser.
					initCartNumber();
					mHandler.sendEmptyMessage(MSG_SET_ALIAS);

					if (ol != null) {
						ol.loginSuccess(url);
					}
				}

				CustomProgressDialog.hideDialog(context);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (ol != null) {
					ol.loginFailed(context, showLoginPage);
				}
				CustomProgressDialog.hideDialog(context);
			}

		}, callback);
	}

	public void ssoLogin(final String openid, final String name, final boolean showTip, final String url, final boolean showLoginPage) {
		if (showTip) {
			CustomProgressDialog.showDialog(context, "正在登陆...", false);
		}
		RequestParams rps = new RequestParams();
		rps.put("openid", openid);
		rps.put("ntext", name);

		// Unlike login, SSO sends its parameters as a GET request.
		NearHttpClient.get(context, Cache.instance().Login_SINGLE, rps, new NearHttpResponseHandler(true) {

			@Override
			public void onFinish() {
				// Closes the dialog only if this call opened it.
				if (showTip) {
					CustomProgressDialog.hideDialog(context);
				}
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);

				if (response.optString("_status").equals("success")) {
					UserInfo.getInstance().parseUser(response);

					SharedPreferences.Editor edit = shared.edit();
					edit.putBoolean("user", true);
					edit.putString("openid", openid);
					edit.putString("ntext", name);
					edit.commit();

					initCartNumber();
					mHandler.sendEmptyMessage(MSG_SET_ALIAS);

					if (ol != null) {
						ol.loginSuccess(url);
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);

				if (ol != null) {
					ol.loginFailed(context, showLoginPage);
				}

			}

		}, callback);
	}

	/**
	 * 
	 * 退出登陆
	 * 
	 * */
	public void logout() {
		NearHttpClient.get(context, Cache.instance().Logout, null, new NearHttpResponseHandler() {
			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.e("退出登录", response.toString());

				if ("success".equals(response.optString("_status"))) {
					// Marks the user as logged out and blanks the stored phone, password and
					// openid, so a later autoLogin finds no credentials and stops.
					SharedPreferences.Editor edit = shared.edit();
					edit.putBoolean("user", false);
					edit.putString("userphone", "");
					edit.putString("userpassword", "");
					edit.putString("openid", "");
					edit.commit();

					if (ol != null) {
						ol.logout();
					}
				}
				// An exception status shows the server's data.msg text as a toast instead of
				// logging out.
				if ("exception".equals(response.optString("_status"))) {
					JSONObject data = response.optJSONObject("data");
					String msg = data.optString("msg");
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);

				if (ol != null) {
					// A failed logout request is reported through loginFailed with showLoginPage
					// set to true.
					ol.loginFailed(context, true);
				}

			}

		}, callback);
	}

	/**
	 * Passed to every request in this class; it toasts when the check reports no connection and
	 * always closes the progress dialog, even when none was shown.
	 */
	OnCheckNetCallBack callback = new OnCheckNetCallBack() {

		@Override
		public void checkNet(boolean isConnect) {
			if (!isConnect) {
				Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
			CustomProgressDialog.hideDialog(context);
		}
	};

	/**
	 * 
	 * 登录成功后，到服务器获取购物车商品的数量
	 * 
	 * */
	private void initCartNumber() {
		RequestParams rp = new RequestParams();
		rp.put("items", "true");
		// The session id is appended straight onto the cart URL, and items=true is sent as a
		// parameter.
		NearHttpClient.get(context, Cache.instance().MyCart + UserInfo.getInstance().getJessionid(), rp, new NearHttpResponseHandler() {

			public void onSuccess(JSONObject json) {
				super.onSuccess(json);
				// This response is checked on its status field, not on _status as the login
				// responses are.
				if (json.optString("status").equals("success")) {
					UserInfo user = UserInfo.getInstance();
					// An empty jsessionid in the reply keeps the current one.
					if (!StringUtils.isEmpty(json.optString("jsessionid"))) {
						user.setJessionid(json.optString("jsessionid"));
					}
					user.setCartNumber(json.optInt("nums"));
				}
			}

			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			};

		}, new OnCheckNetCallBack() {

			@Override
			public void checkNet(boolean isConnect) {
				if (!isConnect) {
					Toast.makeText(context.getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private final int MSG_SET_ALIAS = 1;
	/**
	 * Alias setting goes through this handler so that a timed-out attempt can be sent again later
	 * as a delayed message.
	 */
	NearHandler mHandler = new NearHandler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SET_ALIAS:
				// 调用 JPush 接口来设置别名。
				JPushInterface.setAlias(context, UserInfo.getInstance().getName(), mAliasCallback);
				break;
			}
		}
	};
	final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);

				if (HttpUtils.isNetworkConnected(context)) {
					// Retries after 60,000 ms by posting the same message again; this repeats for
					// each timeout while the network is up and stops once offline.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS), 1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			// Any other code is only logged, with no retry.
			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}

		}

	};

}
