/*
 * Small string helpers: empty checks, the app's version name and appending query parameters.
 */
package com.xr0085.near2.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** The app's versionName, "" when it cannot be read. */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Appends "a=1&b=2" to the URL's query ("?" when it has none yet, else "&"). */
	public static String URLAddPar(String url, String parameters) {
		// E.g. /a plus x=1 gives /a?x=1, and /a?y=2 plus x=1 gives /a?y=2&x=1; parameters are
		// added as given, not encoded.
		return url + (url.indexOf('?') < 0 ? "?" : "&") + parameters;
	}
}
