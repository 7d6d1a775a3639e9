/*
 * Confirms a TV-side login after a scan. The value "no" from the launching Intent and the current
 * user's id are sent as a GET request to TDCodeLoginPost, with the session id appended to the URL.
 * On a response it shows a toast and returns to ScanActivity. Cancel also returns to ScanActivity,
 * while the close image only finishes this screen.
 */
package com.velnelia.nearapp2.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.velnelia.nearapp2.R;
import com.xr0085.near2.common.bean.UserInfo;
import com.xr0085.near2.common.cache.Cache;
import com.xr0085.near2.common.cache.NearHttpClient;
import com.xr0085.near2.common.cache.NearHttpResponseHandler;
import com.xr0085.near2.common.callback.OnCheckNetCallBack;

import org.json.JSONObject;

public class TVActivity extends Activity {

	Button butConfirm, butQuX;

	ImageView butSysTcl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_layout_tv);

		butConfirm = (Button) findViewById(R.id.TCLConfirm);
		butQuX = (Button) findViewById(R.id.TCLQuXiao);
		butSysTcl = (ImageView) findViewById(R.id.butSysTcl);

		butConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The extra is read from the launching Intent at click time, not when the screen
				// is created.
				String no = getIntent().getStringExtra("no");
				tclRequest(no);
			}
		});

		butQuX.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts a new ScanActivity and finishes this one, so the back stack does not keep
				// this screen.
				Intent it = new Intent(TVActivity.this, ScanActivity.class);
				startActivity(it);
				finish();
			}
		});

		butSysTcl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void tclRequest(String no) {
		RequestParams params = new RequestParams();
		params.put("no", no);
		params.put("account", UserInfo.getInstance().getId());
		// The session id is joined directly onto the URL path instead of being sent as a request
		// parameter.
		NearHttpClient.get(
				this,
				Cache.instance().TDCodeLoginPost
						+ UserInfo.getInstance().getJessionid(), params,
				new NearHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(JSONObject json) {
						super.onSuccess(json);
						Toast.makeText(TVActivity.this, "电视端登录成功",
								Toast.LENGTH_SHORT).show();
						Intent it = new Intent(TVActivity.this,
								ScanActivity.class);
						startActivity(it);
						finish();

					}
				}, new OnCheckNetCallBack() {

					@Override
					public void checkNet(boolean isConnect) {

					}
				});
	}
}
