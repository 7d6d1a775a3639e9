/*
 * Drives the registration screen, which collects an 11-character phone number, an SMS verification
 * code and a password, asks the server to send the code, and then posts the registration. onCreate
 * binds the views, fills in the initial text and then attaches the listeners. A successful code
 * request starts a Timer whose task sends the remaining seconds to handler once a second. The
 * handler shows the count on the code button and keeps it disabled until the count reaches zero.
 * The password checkbox shows the password as plain text and hides the confirm field, and submit
 * then skips the match check. A successful registration returns the phone number to the calling
 * screen with result code 1 and closes this screen.
 */
package com.velnelia.nearapp2.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.velnelia.nearapp2.R;
import com.xr0085.near2.common.bean.BaseActivity;
import com.xr0085.near2.common.cache.Cache;
import com.xr0085.near2.common.cache.NearHttpClient;
import com.xr0085.near2.common.cache.NearHttpResponseHandler;
import com.xr0085.near2.common.callback.OnCheckNetCallBack;
import com.xr0085.near2.common.handler.NearHandler;
import com.xr0085.near2.utils.CustomProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RegistorActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		View.OnFocusChangeListener {

	private TextView mBackLogo, mVerifyCode;
	private Button mSubmitBtn;
	private CheckBox mPassCheck;
	private EditText mUserPass, mPhoneNumber, mPhoneVerify, mTwoPassWord;
	private RelativeLayout mConfirmRel;
	private View mLine;
	private Timer timer;
	private TimerTask task;
	/**
	 * Seconds left in the verification countdown. The timer thread decrements it, and the handler
	 * sets it back to 60 when the count reaches zero.
	 */
	private int time = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registor);
		// initView must run first, because viewSetValue and viewListener dereference the fields it
		// fills.
		initView();
		viewSetValue();
		viewListener();
	}

	private void initView() {
		mBackLogo = (TextView) findViewById(R.id.title_back);
		// The view with id forget_password is the "send code" button here, and onClick dispatches
		// on that id.
		mVerifyCode = (TextView) findViewById(R.id.forget_password);
		mSubmitBtn = (Button) findViewById(R.id.login_button);
		mPassCheck = (CheckBox) findViewById(R.id.password_select);
		mUserPass = (EditText) findViewById(R.id.reg_user_edit);
		mConfirmRel = (RelativeLayout) findViewById(R.id.regist_registration_rel);
		mLine = findViewById(R.id.line_buttom);
		mPhoneNumber = (EditText) findViewById(R.id.reg_phone_number);
		mPhoneVerify = (EditText) findViewById(R.id.reg_phone_verify);
		mTwoPassWord = (EditText) findViewById(R.id.reg_user_edit_two);
	}

	private void viewSetValue() {
		mBackLogo.setText("注册");
		mPhoneNumber.setHint(R.string.find_pass_phone);
	}

	private void viewListener() {
		mBackLogo.setOnClickListener(this);
		mVerifyCode.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);

		mPhoneNumber.setOnFocusChangeListener(this);
		mUserPass.setOnFocusChangeListener(this);
		mPhoneVerify.setOnFocusChangeListener(this);
		mTwoPassWord.setOnFocusChangeListener(this);
		mPassCheck.setOnCheckedChangeListener(this);
	}

	@Override
	// 两次密码不一定要一致
	public void onClick(View v) {
		String phoneNumber;
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.forget_password:
			phoneNumber = mPhoneNumber.getText().toString().trim();
			// Only the length is checked, after trimming, so " 12345678901 " passes as 11
			// characters.
			if (phoneNumber.length() == 11) {
				sendCode(phoneNumber);
			} else {
				Toast.makeText(this, "请输入11位的手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.login_button:
			phoneNumber = mPhoneNumber.getText().toString().trim();
			String phoneVerify = mPhoneVerify.getText().toString().trim();
			String userPass = mUserPass.getText().toString().trim();
			String userTwoPass = mTwoPassWord.getText().toString().trim();
			if (phoneNumber.length() == 11) {
				if (!"".equals(phoneVerify)) {
					// The trimmed password must be 6 to 16 characters long: 5 is rejected, 16 is
					// accepted and 17 is rejected.
					if (userPass.length() > 5 && userPass.length() < 17) {
						// While the box is checked the confirm field is hidden (see
						// onCheckedChanged), so its contents are ignored.
						if (mPassCheck.isChecked()) {
							sendHttpRegister(phoneNumber, phoneVerify, userPass);
						} else if (userTwoPass.equals(userPass)) {
							sendHttpRegister(phoneNumber, phoneVerify, userPass);
						} else {
							Toast.makeText(this, "请输入一致的密码", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(this, "请输入正确的密码", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请输入11位的手机号", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			mUserPass.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			mConfirmRel.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);
		} else {
			mUserPass.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			mConfirmRel.setVisibility(View.VISIBLE);
			mLine.setVisibility(View.VISIBLE);
		}
		// Swapping the transformation method can move the caret, so the selection is set back to
		// the end of the text.
		mUserPass.postInvalidate();
		Editable etext = mUserPass.getText();
		if (etext instanceof Spannable) {
			Spannable spanText = (Spannable) etext;
			Selection.setSelection(spanText, etext.length());
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.reg_phone_number:
			setEditHiht(hasFocus, R.string.find_pass_phone, mPhoneNumber);
			break;
		case R.id.reg_phone_verify:
			setEditHiht(hasFocus, R.string.login_verify_phone, mPhoneVerify);
			break;
		case R.id.reg_user_edit:
			setEditHiht(hasFocus, R.string.login_reg_pass, mUserPass);
			break;
		case R.id.reg_user_edit_two:
			setEditHiht(hasFocus, R.string.login_cofirm_pass, mTwoPassWord);
			break;
		}
	}

	/**
	 * The hint is blank while the field has focus and comes back from the resource when focus
	 * leaves.
	 */
	private void setEditHiht(boolean hasFocus, int hintResId,
			EditText t) {
		if (hasFocus) {
			t.setHint("");
		} else {
			t.setHint(hintResId);
		}
	}

	/**
	 * Accepts only messages with what == 1 whose obj is the remaining seconds, as posted by the
	 * task in taskTime.
	 */
	NearHandler handler = new NearHandler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// This local shadows the field; it holds the value captured when the message was
				// sent, not the current field value.
				int time = (Integer) msg.obj;
				if (time > 0) {
					mVerifyCode.setText("" + time);
					mVerifyCode.setEnabled(false);
				} else {
					// Resetting to 60 and cancelling the timer makes the next code request count
					// down from 60 again.
					RegistorActivity.this.time = 60;
					mVerifyCode.setText("验证");
					mVerifyCode.setEnabled(true);
					timer.cancel();
				}
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops further ticks once the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Only builds a fresh Timer and TimerTask; the caller must schedule them, as sendCode does
	 * with delay 0 and period 1000 ms.
	 */
	public void taskTime() {
		if (timer != null) {
			timer.cancel();// 再次获取验证码时停掉上一次的倒计时
		}
		timer = new Timer();
		task = new TimerTask() {

			@Override
			public void run() {
				// time-- sends the current value and then decrements it: the first tick sends 60
				// and leaves 59, and the tick that sends 0 triggers the reset in the handler.
				Message msg = handler.obtainMessage(1, time--);
				handler.sendMessage(msg);
			}
		};
	}

	private void sendCode(String phoneNumber) {
		CustomProgressDialog.showDialog(this, "正在获取验证码...", false);
		RequestParams rp = new RequestParams();
		rp.put("user", phoneNumber);
		NearHttpClient.get(this, Cache.instance().ValidateCode, rp,
				new NearHttpResponseHandler() {
					@Override
					public void onFinish() {
						// The dialog is hidden in onFinish, onSuccess and checkNet, so whichever
						// path runs will close it.
						CustomProgressDialog.hideDialog(RegistorActivity.this);
						super.onFinish();
					}

					@Override
					public void onSuccess(JSONObject json) {
						super.onSuccess(json);
						// Only a "success" status starts the countdown; any other status leaves
						// the button enabled and shows no message.
						if ("success".equals(json.optString("_status"))) {
							taskTime();
							// With zero delay the button shows "60" and is disabled at once; about
							// 60 seconds later the 0 message re-enables it.
							timer.schedule(task, 0, 1000);
							Toast.makeText(RegistorActivity.this, "验证码已发送",
									Toast.LENGTH_SHORT).show();
						}
						CustomProgressDialog.hideDialog(RegistorActivity.this);
					}
				}, new OnCheckNetCallBack() {

					@Override
					public void checkNet(boolean isConnect) {
						CustomProgressDialog.hideDialog(RegistorActivity.this);
						if (!isConnect) {
							Toast.makeText(RegistorActivity.this,
									R.string.net_error, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	/**
	 * phoneNumber is final because the anonymous response handler reads it when it puts the number
	 * into the result Intent.
	 */
	private void sendHttpRegister(final String phoneNumber, String code,
			String pass) {
		CustomProgressDialog.showDialog(this, "正在注册用户...", false);
		RequestParams rp = new RequestParams();
		rp.put("user", phoneNumber);
		rp.put("pass", pass);
		rp.put("code", code);
		rp.put("text", "");
		rp.put("birthday", "");
		NearHttpClient.post(this, Cache.instance().Regist, rp,
				new NearHttpResponseHandler() {
					@Override
					public void onFinish() {
						CustomProgressDialog.hideDialog(RegistorActivity.this);
						super.onFinish();
					}

					@Override
					public void onSuccess(JSONObject json) {
						super.onSuccess(json);
						// 把新账号发回登录页面
						Log.e("AAAAAAA", "" + json);
						if ("success".equals(json.optString("_status"))) {
							Intent intent = new Intent(RegistorActivity.this,
									LoginActivity.class);
							intent.putExtra("phoneNumber", phoneNumber);
							// The Intent carries the new number under "phoneNumber" back to the
							// activity that started this one; finish() then closes the screen.
							RegistorActivity.this.setResult(1, intent);
							RegistorActivity.this.finish();
							Toast.makeText(RegistorActivity.this, "注册成功,请重新登录",
									Toast.LENGTH_SHORT).show();
						}
						// An "exception" status shows the server's data.msg text as a toast.
						if ("exception".equals(json.optString("_status"))) {
							String data = json.optJSONObject("data").optString(
									"msg");
							Toast.makeText(RegistorActivity.this, data,
									Toast.LENGTH_SHORT).show();
						}
						CustomProgressDialog.hideDialog(RegistorActivity.this);
					}
				}, new OnCheckNetCallBack() {

					@Override
					public void checkNet(boolean isConnect) {
						// An error toast appears only when there is no connection, and the dialog
						// is hidden in both cases.
						if (!isConnect) {
							Toast.makeText(RegistorActivity.this,
									R.string.net_error, Toast.LENGTH_SHORT)
									.show();
						}
						CustomProgressDialog.hideDialog(RegistorActivity.this);
					}
				});
	}

}
