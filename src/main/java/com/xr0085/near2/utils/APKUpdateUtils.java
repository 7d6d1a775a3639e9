/*
 * Checks the server for a newer app version and offers to download it. checkAPKUpdate sends the
 * installed version name and, on a successful reply, stores the server's description, download
 * link and version in fields before comparing versions. When the server is ahead it calls
 * showTipDialog, which reads those same fields, so the dialog shows data from the latest
 * successful check. The update button hands the link to UpdateService.
 */
package com.xr0085.near2.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.xr0085.near2.common.R;
import com.xr0085.near2.common.cache.Cache;
import com.xr0085.near2.common.cache.NearApplication;
import com.xr0085.near2.common.cache.NearHttpClient;
import com.xr0085.near2.common.cache.NearHttpResponseHandler;
import com.xr0085.near2.common.callback.APKUpdateCallBack;
import com.xr0085.near2.common.callback.OnCheckNetCallBack;

import org.json.JSONObject;

public class APKUpdateUtils {

	public final static String appName = "附近生活";

	private String downloadUrl,description,serverVersion, localVersion;
	
	private MyDialog dialog;

	private APKUpdateCallBack callBack;
	
	public void setCallBack(APKUpdateCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * showTip controls only the progress dialog and the already-latest toast; the network-error
	 * toast and the callBack result happen either way.
	 */
	public void checkAPKUpdate(final Activity context,final boolean showTip) {
		localVersion = ((NearApplication) context.getApplicationContext())
				.getVersionName();
		RequestParams rps = new RequestParams();
		rps.put("version", localVersion);
		rps.put("os", "android");
		if(showTip)
		CustomProgressDialog.showDialog(context, "正在检测版本更新...",true);
		NearHttpClient.get(context, Cache.instance().CheckUpdate, rps,
				new NearHttpResponseHandler() {
			
			@Override
			public void onFinish() {
				if(showTip)
				CustomProgressDialog.hideDialog(context);
				super.onFinish();
			}
			
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						// The three fields change only when _status is success; otherwise the
						// comparison below uses the values they already hold.
						if (arg0.optString("_status").equals("success")) {
							description = arg0.optString("description");
							downloadUrl = arg0.optString("download");
							serverVersion = arg0.optString("version");
						}
						boolean isNew = false;
						if (new Version(serverVersion)
								.isLarger(new Version(localVersion))) {
							showTipDialog(context);
							isNew = true;
						} else {
							if(showTip)
							Toast.makeText(context, "您当前已经是最新版本!",Toast.LENGTH_LONG)
							.show();
						}
						if(callBack != null)
							callBack.hasNewVersion(isNew);
					}
				}, new OnCheckNetCallBack() {
					@Override
					public void checkNet(boolean isConnect) {
						// With no connection, the progress dialog is closed here as well as in
						// onFinish.
						if (!isConnect) {
							if(showTip)
							CustomProgressDialog.hideDialog(context);
							Toast.makeText(context,
									R.string.net_error, Toast.LENGTH_LONG)
									.show();
						}
					}
				});
	}

	/**
	 * The views are looked up after show(). "next" only dismisses the dialog, while "update"
	 * starts UpdateService with the app name and download link under Key_App_Name and
	 * Key_Down_Url.
	 */
	public void showTipDialog(final Activity context) {
		dialog = new MyDialog(context, R.style.DialogStyle);
		dialog.setCancelable(true);
		dialog.show();
		TextView next, update, newVersionText , newDescriptionText;
		next = (TextView) dialog.findViewById(R.id.text_next);
		update = (TextView) dialog.findViewById(R.id.text_update);
		newVersionText = (TextView) dialog.findViewById(R.id.new_version_text);
		newDescriptionText = (TextView) dialog.findViewById(R.id.version_description);
		newVersionText.setText("发现新版本：" + serverVersion);
		newDescriptionText.setText(description);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UpdateService.class);
				intent.putExtra("Key_App_Name", appName);
				intent.putExtra("Key_Down_Url",
						downloadUrl);
				context.startService(intent);
				dialog.dismiss();
			}
		});
	}
}
