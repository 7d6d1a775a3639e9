/*
 * Sends the app's HTTP requests through one shared AsyncHttpClient backed by a five-thread pool
 * with a 10-second timeout. Each method first checks connectivity. When offline, it reports false
 * to the optional OnCheckNetCallBack and sends nothing. Otherwise it gives the handler the
 * context, adds the user-agent header on first use, and starts the request. getByJs also inserts
 * the session id from UserInfo into the URL and stores the final URL on the handler, which
 * doServerException uses for an automatic login retry.
 */
package com.xr0085.near2.common.cache;

import android.annotation.SuppressLint;
import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.xr0085.near2.common.bean.UserInfo;
import com.xr0085.near2.common.callback.OnCheckNetCallBack;
import com.xr0085.near2.utils.HttpUtils;
import com.xr0085.near2.utils.StringUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

@SuppressLint("ShowToast")
public class NearHttpClient {

	/**
	 * Static and shared by all three request methods, so the header, including the app version
	 * read from the first request's context, is added at most once per process.
	 */
	private static boolean userAgentSet = false;
	private static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * With a fixed pool of five threads, at most five requests run at once and the rest wait in
	 * the queue.
	 */
	private static ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(5);

	static {

		client.setThreadPool(threadPool);
		// The timeout is in milliseconds, so 10*1000 gives 10 seconds.
		client.setTimeout(10*1000);
	}


	

	/**
	 * 发起一个GET请求
	 * @param context
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	@SuppressLint("ShowToast")
	public static void get(Context context, String url, RequestParams params, final NearHttpResponseHandler responseHandler, OnCheckNetCallBack onCheckCallback) {
		// Unlike post and getByJs, get accepts a null context: it skips the connectivity check and
		// sends the request anyway.
		if (context != null && !HttpUtils.isNetworkConnected(context)) {

			if (onCheckCallback != null)
				onCheckCallback.checkNet(false);
		} else {
			responseHandler.setContext(context);
			if (!userAgentSet) {
				client.addHeader("user-agent", "fujinshenghuo/" + StringUtils.getAppVersionName(context) + " android-async-http/1.4.1 (http://loopj.com/android-async-http)");
				userAgentSet = true;
			}
			client.get(url, params, responseHandler);
		}
	}

	/**
	 * 发起一个POST请求
	 * @param context
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	public static void post(Context context, String url, RequestParams params, final NearHttpResponseHandler responseHandler, OnCheckNetCallBack onCheckCallback) {
		if (!HttpUtils.isNetworkConnected(context)) {
			if (onCheckCallback != null)
				onCheckCallback.checkNet(false);
		} else {
			responseHandler.setContext(context);
			if (!userAgentSet) {

				client.addHeader("user-agent", "fujinshenghuo/" + StringUtils.getAppVersionName(context) + " android-async-http/1.4.1 (http://loopj.com/android-async-http)");
				userAgentSet = true;
			}
			client.post(context, url, params, responseHandler);
		}
	}

    /**
     * 发起一个带jsessionid的POST请求
     */
	public static void getByJs(Context context, String url, RequestParams params, final NearHttpTextResponseHandler responseHandler, OnCheckNetCallBack onCheckCallback) {
		if (!HttpUtils.isNetworkConnected(context)) {
			if (onCheckCallback != null)
				onCheckCallback.checkNet(false);
		} else {
			// Rewrites the URL before setUrl, so the handler records the final URL that an
			// automatic login will retry.
			url = getNewUrl(url);
			responseHandler.setContext(context);
			responseHandler.setUrl(url);
			if (!userAgentSet) {
				client.addHeader("user-agent", "fujinshenghuo/" + StringUtils.getAppVersionName(context) + " android-async-http/1.4.1 (http://loopj.com/android-async-http)");
				userAgentSet = true;
			}
			client.post(context, url, params, responseHandler);
		}
	}

	/**
	 * Inserts ";jsessionid=" plus the current session id before the query string. For example,
	 * "/api/x?page=2" with id "abc" becomes "/api/x;jsessionid=abc?page=2", and then the base URL
	 * is prefixed.
	 */
	private static String getNewUrl(String url) {
		String assign_url;
		if (url.contains("?")) {
			String[] urls = url.split("\\?");
			String base_url = urls[0];
			String parase_url = urls[1];
			assign_url = base_url + ";jsessionid=" + UserInfo.getInstance().getJessionid() + "?" + parase_url;
		} else {
			assign_url = url + ";jsessionid=" + UserInfo.getInstance().getJessionid();
		}
		// Only relative paths get the base URL; any URL beginning with "http", including "https",
		// is left as is.
		if (!assign_url.startsWith("http")) {
			assign_url = Cache.instance().getBaseUrl() + assign_url;
		}
		return assign_url;
	}

	public static void cancelRequest(Context context){
		// Cancels the requests sent with this context; true allows requests that are already
		// running to be interrupted.
		client.cancelRequests(context, true);
	}
}
