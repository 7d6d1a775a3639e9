/*
 * Handles JPush broadcasts. A new registration ID is stored in the shared DeviceInfo instance. An
 * arriving notification is only logged with its ID. Tapping a notification opens MainActivity with
 * the push extras copied over, and any other action is logged as unhandled.
 */
package com.velnelia.nearapp2.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.velnelia.nearapp2.MainActivity;
import com.xr0085.near2.common.bean.DeviceInfo;

public class PushMsgReceiver extends BroadcastReceiver {
	private static final String TAG = "pushmessage-receiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			DeviceInfo.getInstance().setId(regId);
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED
				.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			// 通知ID,应用可以区分是哪个推送消息
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			// 点击打开通知，进入应用

			// 打开自定义的Activity

			Intent i = new Intent(context, MainActivity.class);
			i.putExtras(bundle);
			// NEW_TASK is required because the receiver's context is not an Activity. CLEAR_TOP
			// removes activities above an existing MainActivity so that it ends up on top.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);

		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
}
