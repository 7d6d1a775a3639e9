/*
 * Two helpers: whether any network is connected, and splitting a query string into a map.
 */
package com.xr0085.near2.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

public class HttpUtils {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The query of a URL ("/a?x=1&y=2") or a bare query ("x=1&y=2") as name -> value, values as
	 * written (not decoded). Parts without "=" (such as the path) are left out.
	 */
	public static Map<String, Object> toQueryParams(String url) {
		Map<String, Object> params = new HashMap<String, Object>();
		// With no '?', indexOf gives -1 and the whole string is taken. E.g. a=1&b&c=2 yields a->1
		// and c->2, and a repeated name keeps its last value.
		for (String part : url.substring(url.indexOf('?') + 1).split("&")) {
			int i = part.indexOf('=');
			if (i > 0) {
				params.put(part.substring(0, i), part.substring(i + 1));
			}
		}
		return params;
	}
}
