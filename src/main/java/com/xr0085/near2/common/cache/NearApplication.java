/*
 * Application subclass that, when the process starts, stores itself in Cache.context for code that
 * has no Context of its own, and starts JPush. It also keeps two process-wide maps: a free-form
 * data map and a registry from URL to Activity.
 */
package com.xr0085.near2.common.cache;

import android.app.Activity;
import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.xr0085.near2.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class NearApplication extends Application {

	/** values shared between screens, e.g. the WeChat pay listener under "weixinCodeDo" */
	private Map<String, Object> data = new HashMap<String, Object>();
	/** open pages by their URL without the query */
	private Map<String, Activity> activities = new HashMap<String, Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before any screen runs, so static helpers such as Result.checkSign, which read
		// Cache.context, can reach resources.
		Cache.context = this;
		JPushInterface.init(this);
	}

	public String getVersionName() {
		return StringUtils.getAppVersionName(this);
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void addActivity(String url, Activity activity) {
		activities.put(url, activity);
	}

	public Activity getActivity(String url) {
		return activities.get(url);
	}
}
