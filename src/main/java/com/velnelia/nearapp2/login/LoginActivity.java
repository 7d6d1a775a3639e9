/*
 * Login screen for the Near app. A password login is checked locally and handed to LoginUtils. The
 * forget-password and registration screens are opened for a result, and their returned phone
 * number fills the username field. QQ and Sina logins go through the Umeng social SDK in a fixed
 * chain: OAuth authorization, then fetching the platform profile, then LoginUtils.ssoLogin. The
 * onLogin callback closes the screen once LoginUtils reports success.
 */
package com.velnelia.nearapp2.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.velnelia.nearapp2.R;
import com.xr0085.near2.common.bean.BaseActivity;
import com.xr0085.near2.common.callback.LoginListenerImpl;
import com.xr0085.near2.common.callback.OnLoginListener;
import com.xr0085.near2.utils.LoginUtils;

import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
View.OnFocusChangeListener {

	private TextView mSinaLogin, mQQLogin, mRegitPass, mRegUser;
	private EditText mUserName, mPassWord;
	private Button mLoginBtn;
	private LoginUtils utils;
	private final String TAG = "LoginActivity";
	
 
	
	/**
	 * Passed to LoginUtils in onCreate. After the base handling it closes this screen, whichever
	 * login path succeeded.
	 */
	OnLoginListener onLogin = new LoginListenerImpl(){
		@Override
		public void loginSuccess(String url) {
			super.loginSuccess(url);
			LoginActivity.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Created before any listener is attached, so every click path that calls utils finds it
		// set.
		utils = new LoginUtils(this, onLogin);
		initView();
		viewListener();
	}

	private void initView() {
		mRegitPass = (TextView) findViewById(R.id.forget_password);
		mRegUser = (TextView) findViewById(R.id.textview_registration_login);
		mUserName = (EditText) findViewById(R.id.login_user_name);
		mPassWord = (EditText) findViewById(R.id.login_user_pass);
		mLoginBtn = (Button) findViewById(R.id.login_button);
		mSinaLogin = (TextView) findViewById(R.id.textview_sina_login);
		mQQLogin = (TextView) findViewById(R.id.textview_qq_login);
		
		// The controller created here is used later by Oauth and by the authorization callback.
		// The QQ handler is added to the SDK so that QQ login can be handled.
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
	}

	private void viewListener() {
		mRegitPass.setOnClickListener(this);
		mRegUser.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		mUserName.setOnFocusChangeListener(this);
		mPassWord.setOnFocusChangeListener(this);
		mLoginBtn.setOnFocusChangeListener(this);
		mSinaLogin.setOnClickListener(this);
		mQQLogin.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_password:
			Intent forgetIntent = new Intent(LoginActivity.this,
					ForgetPasswordActivity.class);
			// Request codes 1 (forget password) and 2 (registration) are matched in
			// onActivityResult.
			startActivityForResult(forgetIntent, 1);
			break;
		case R.id.login_button:
			userName = mUserName.getText().toString().trim();
			passWord = mPassWord.getText().toString().trim();
			if (!"".equals(userName)) {
				// Accepts 6 to 16 characters after trimming, the same range ForgetPasswordActivity
				// enforces.
				if (passWord.length() > 5 && passWord.length() < 17) {

					utils.login(userName, passWord, null, false);
				} else {
					Toast.makeText(this, "请输入正确的密码", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();

			}
			break;
		case R.id.textview_registration_login:
			Intent intent = new Intent(LoginActivity.this, RegistorActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.textview_qq_login:
			Oauth(SHARE_MEDIA.QQ);
			break;
		case R.id.textview_sina_login:
			Oauth(SHARE_MEDIA.SINA);
			break;
		}
	}
   
	private UMSocialService mController;  
   private SHARE_MEDIA ssoLoginType;
	private String userName;

private String passWord;  
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.login_user_name:
			if (hasFocus) {
				mUserName.setHint("");
			} else {
				mUserName.setHint(R.string.login_user_name);
			}
			break;
		case R.id.login_user_pass:

			if (hasFocus) {
				mPassWord.setHint("");

			} else {

				mPassWord.setHint(R.string.login_user_password);

			}

			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes are handled alike. When the child screen finished without setting a
		// result, data is null and the field stays unchanged.
		if (requestCode == 1 && data != null) {
			String t = data.getStringExtra("phoneNumber");
			mUserName.setText(t);
		}
		if (requestCode == 2 && data != null) {
			String t = data.getStringExtra("phoneNumber");
			mUserName.setText(t);
		}
	}
private void Oauth(final SHARE_MEDIA oauthCode){
	// The platform is remembered because umdataListener receives only the profile map, and it
	// needs the platform to choose where the openid comes from.
	ssoLoginType = oauthCode;
	mController.doOauthVerify(LoginActivity.this, oauthCode, umAuth);
}
	private SocializeListeners.UMAuthListener umAuth = new SocializeListeners.UMAuthListener() {

		@Override
		public void onError(SocializeException e, SHARE_MEDIA platform) {
			Toast.makeText(LoginActivity.this, "授权登录失败." , Toast.LENGTH_SHORT).show();
			Log.e("---", String.valueOf(e.getMessage()));
		}

		@Override
		public void onComplete(Bundle value, SHARE_MEDIA platform) {
			// Authorization counts only if the returned bundle has a non-empty uid. Only then is
			// the profile requested, and the answer arrives in umdataListener.
			if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
				Log.i(TAG, "授权成功.");
				mController.getPlatformInfo(LoginActivity.this, platform,
						umdataListener);
			} else {
				Toast.makeText(LoginActivity.this, "授权登录失败." , Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(LoginActivity.this, "取消授权登录.", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {
		}
	};
	SocializeListeners.UMDataListener umdataListener = new SocializeListeners.UMDataListener() {

		@Override
		public void onStart() {
			Log.i(TAG, "获取平台数据开始...");
		}

		@Override
		public void onComplete(int status, Map<String, Object> info) {
			// Only status 200 with a non-null map continues. The openid is read from "openid",
			// except for Sina, where the "uid" entry is used.
			if (status == 200 && info != null) {
				String openid = (String) info.get("openid");
				// 新浪平台使用 uid 作为 openid
				if(ssoLoginType == SHARE_MEDIA.SINA){
					openid = info.get("uid").toString();
				}
				String screen_name = (String) info.get("screen_name");
				// Sends the platform openid and screen name to LoginUtils. On success LoginUtils
				// reports through onLogin, which closes this screen.
				utils.ssoLogin(openid, screen_name, true, "", false);
			} else {
				Toast.makeText(LoginActivity.this,
						"授权登录失败." + "错误代码:" + status, Toast.LENGTH_SHORT).show();
				Log.d(TAG, "发生错误：" + status);
			}
		}
	};

	
}
