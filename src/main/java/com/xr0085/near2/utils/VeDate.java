/*
 * Two static helpers: the current time as a fixed-pattern string, and conversion from
 * density-independent pixels to whole device pixels.
 */
package com.xr0085.near2.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VeDate {

	/** Now as "yyyy-MM-dd HH:mm:ss" (the pull-to-refresh "last updated" label). */
	public static String getNowDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Adds 0.5 before the int cast to round non-negative results to the nearest pixel: 3 dp at
	 * density 1.5 is 4.5 + 0.5 = 5.0, which gives 5.
	 */
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
