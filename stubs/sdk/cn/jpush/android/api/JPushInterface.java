/*
 * Stand-in for the JPush SDK (push service): the calls the app makes.
 * init() hands the app its registration id as the push service does: a broadcast
 * ACTION_REGISTRATION_ID (EXTRA_REGISTRATION_ID, category and package = the app's package) to the
 * app's receiver. The id is made once per install and kept in the "jpush" preferences.
 * setAlias() records the alias and answers the callback with 0 (success).
 * Test hook: getAlias() gives the last alias set.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static volatile String alias;

	public static void init(Context context) {
		SharedPreferences sp = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
		String id = sp.getString("regid", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
			sp.edit().putString("regid", id).commit();
		}
		String pkg = context.getPackageName();
		context.sendBroadcast(new Intent(ACTION_REGISTRATION_ID).addCategory(pkg).setPackage(pkg)
				.putExtra(EXTRA_REGISTRATION_ID, id));
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		if (callback != null) {
			// The callback runs at once on the calling thread and always with 0, unlike the JPush
			// SDK, which answers later after contacting its server and can report failure codes.
			callback.gotResult(0, alias, null);
		}
	}

	public static String getAlias() {
		return alias;
	}
}
