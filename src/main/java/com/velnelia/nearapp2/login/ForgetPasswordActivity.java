/*
 * Lets a user reset a password with the phone number, a verification code requested from the
 * server, and a new password. A successful code request starts a one-second Timer on a background
 * thread. It posts the remaining seconds to the handler, which shows the countdown on the code
 * button until it reaches zero. The submit button validates the fields, then posts the new
 * password. On success the phone number goes back to the caller as the activity result. The
 * countdown field, the timer and its task are shared between the timer thread, the handler and
 * onDestroy.
 */
package com.velnelia.nearapp2.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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

public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

	private EditText mPhoneNumber, mUserPass, mPhoneVerify, mTwoPassWord;
	private TextView mBackLogo,  mVerifyCode;
	private Button mForgetBtn;
	private CheckBox mPassCheck;
	private ProgressDialog mProgress;
	/**
	 * Replaced together with task by taskTime, and cancelled when the countdown ends or the
	 * activity is destroyed.
	 */
	private Timer timer;
	private TimerTask task;
     private View mLine;
     private RelativeLayout mConfirmRel;
	/**
	 * Seconds left in the code countdown. The timer thread decrements it, and the handler sets it
	 * back to 60 when the countdown finishes.
	 */
	private int time = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the registration layout, so viewSetValue relabels its button as a submit button.
		setContentView(R.layout.activity_registor);
		initView();
		viewSetValue();
		viewListener();
	}

	private void viewSetValue() {
		mForgetBtn.setText(R.string.submit_text);
	}

	private void initView() {
		mBackLogo = (TextView) findViewById(R.id.title_back);
		mVerifyCode = (TextView) findViewById(R.id.forget_password);
		mForgetBtn = (Button) findViewById(R.id.login_button);
		mPassCheck = (CheckBox) findViewById(R.id.password_select);
		mUserPass = (EditText) findViewById(R.id.reg_user_edit);
		mConfirmRel = (RelativeLayout) findViewById(R.id.regist_registration_rel);
		mLine = findViewById(R.id.line_buttom);
		mPhoneNumber = (EditText) findViewById(R.id.reg_phone_number);
		mPhoneVerify = (EditText) findViewById(R.id.reg_phone_verify);
		mTwoPassWord = (EditText) findViewById(R.id.reg_user_edit_two);
	}

	private void viewListener() {
		mBackLogo.setOnClickListener(this);
		mVerifyCode.setOnClickListener(this);
		mForgetBtn.setOnClickListener(this);
		mPhoneNumber.setOnFocusChangeListener(this);
		mUserPass.setOnFocusChangeListener(this);
		mPhoneVerify.setOnFocusChangeListener(this);
		mTwoPassWord.setOnFocusChangeListener(this);
		mPassCheck.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_password:
			String phoneNumber = mPhoneNumber.getText().toString().trim();
			// A blank or whitespace-only number shows a hint toast and sends no request.
			if (!"".equals(phoneNumber)) {
				sendCode(phoneNumber);
			} else {
				Toast.makeText(this, R.string.login_find_pass_phone,
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.login_button:
			String phone = mPhoneNumber.getText().toString().trim();
			String phoneVerify = mPhoneVerify.getText().toString().trim();
			String userPass = mUserPass.getText().toString().trim();
			String userTwoPass = mTwoPassWord.getText().toString().trim();
			if("".equals(phone)){
				Toast.makeText(this, R.string.login_find_pass_phone,
						Toast.LENGTH_SHORT).show();
				break;
			}
			if("".equals(phoneVerify)){
				
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				break;
			}
			// Only trimmed passwords of 6 to 16 characters pass. "12345" (5) is rejected, a
			// 16-character password is accepted, and 17 is rejected again. LoginActivity uses the
			// same range.
			if(userPass.length() <= 5 || userPass.length() >= 17){
				Toast.makeText(this, "请输入正确的密码", Toast.LENGTH_SHORT).show();
				break;
			}
			// When the show-password box is checked, the confirmation row is hidden, so the
			// confirmation field is skipped and the first password is sent directly.
			if(mPassCheck.isChecked()){
				sendHttpForget(phone,phoneVerify,userPass);
				break;
			}
				
			if(userTwoPass.equals(userPass)){
				sendHttpForget(phone,phoneVerify,userPass);
			}else{
				
			Toast.makeText(this, "请输入一致的密码", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.title_back:
			this.finish();
			break;

		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.reg_phone_number:
			setEditHiht(hasFocus, R.string.login_find_pass_phone,
					mPhoneNumber);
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
	 * 获得焦点时清空提示, 失去焦点时恢复提示
	 */
	private void setEditHiht(boolean hasFocus, int hintResId, EditText e) {
		if (hasFocus) {
			e.setHint("");
		} else {
			e.setHint(hintResId);
		}
	}

	/**
	 * 密码是否可见
	 */
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean check) {
		// Checked shows the password as plain text and hides the confirmation row and its divider
		// line. Unchecked masks it and shows both again.
		if (check) {
			mUserPass
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			mConfirmRel.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);
		} else {
			mUserPass
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			mConfirmRel.setVisibility(View.VISIBLE);
			mLine.setVisibility(View.VISIBLE);
		}
		mUserPass.postInvalidate();
		// Swapping the transformation method can move the cursor, so the selection is set back to
		// the end of the text.
		CharSequence t = mUserPass.getText();
		if (t instanceof Spannable) {
			Spannable spanText = (Spannable) t;
			Selection.setSelection(spanText, t.length());
		}
	}

	/**
	 * Runs on the main thread and receives what=1 messages from the timer thread, with the
	 * remaining seconds as the payload.
	 */
	NearHandler handler = new NearHandler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Shadows the field. The first tick carries 60, then 59 and so on. About one
				// minute later a tick carries 0: the field is reset to 60, the button reads "验证"
				// again and is enabled, and the timer stops.
				int time = (Integer) msg.obj;
				if (time > 0) {
					mVerifyCode.setText(time + "");
					mVerifyCode.setEnabled(false);
				} else {
					ForgetPasswordActivity.this.time = 60;
					mVerifyCode.setText("验证");
					mVerifyCode.setEnabled(true);
					timer.cancel();
				}
			}
		}
	};

	private void sendCode(String phoneNumber) {
		RequestParams rp = new RequestParams();
		rp.put("user", phoneNumber);
		NearHttpClient.get(this, Cache.instance().ValidateCode, rp,
				new NearHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// The countdown starts only when the server reports success. Any other
						// status leaves the button enabled and shows no message.
						if ("success".equals(response.optString("_status"))) {
							// Must come before schedule, because it builds a fresh Timer and
							// TimerTask. A TimerTask can be scheduled only once, so every code
							// request needs a new pair.
							taskTime();
							timer.schedule(task, 0, 1000);
							Toast.makeText(ForgetPasswordActivity.this,
									"验证码已发送", Toast.LENGTH_SHORT).show();
						}
					}
				}, new OnCheckNetCallBack() {
					@Override
					public void checkNet(boolean connect) {
						if (!connect) {
							Toast.makeText(ForgetPasswordActivity.this,
									R.string.net_error, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

	}

	private void sendHttpForget(final String phoneNumber, String code,
			String pass) {
		CustomProgressDialog.showDialog(this, "正在获取验证码...",false);
		RequestParams rp = new RequestParams();
		rp.put("code", code);
		rp.put("user", phoneNumber);
		rp.put("npass", pass);
		NearHttpClient.post(this, Cache.instance().PasswordGet, rp,
				new NearHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Log.e("AAAAAAA", response + "");
						if ("success".equals(response.optString("_status"))) {
							Intent intent = new Intent(
									ForgetPasswordActivity.this,
									LoginActivity.class);
							intent.putExtra("phoneNumber", phoneNumber);
							// Result code 1 carries the phone number, and LoginActivity puts it
							// into its username field for request code 1.
							ForgetPasswordActivity.this.setResult(1, intent);
							ForgetPasswordActivity.this.finish();
							Toast.makeText(ForgetPasswordActivity.this,
									"密码修改成功,请重新登录", Toast.LENGTH_SHORT).show();
						}
						// An "exception" status carries a server message under data.msg, which is
						// shown to the user as is.
						if("exception".equals(response.optString("_status"))){
							String data = response.optJSONObject("data").optString("msg");
							Toast.makeText(ForgetPasswordActivity.this,
									data, Toast.LENGTH_SHORT).show();
						}
						CustomProgressDialog.hideDialog(ForgetPasswordActivity.this);
					}
				}, new OnCheckNetCallBack() {
					@Override
					public void checkNet(boolean connect) {
						if (!connect) {
							Toast.makeText(ForgetPasswordActivity.this,
									R.string.net_error, Toast.LENGTH_SHORT)
									.show();
						}
						// The dialog is hidden whatever the connection state, matching the hide
						// after a success response.
						CustomProgressDialog.hideDialog(ForgetPasswordActivity.this);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is still null if no code was ever requested successfully.
		if (timer != null) {
			timer.cancel();
		}
	}

	public void taskTime() {
		if (timer != null) {
			// Stops the earlier timer so that two timer threads never decrement time at once.
			timer.cancel();// 再次获取验证码时停掉上一次的倒计时
		}
		timer = new Timer();
		task = new TimerTask() {
			public void run() {
				// The post-decrement sends the value before it drops, which is why the first
				// message shows 60 and not 59.
				Message message = handler.obtainMessage(1, time--);
				handler.sendMessage(message);
			}
		};
	}

}
