/*
 * Callback that delivers request results as an array of field names and an array of results.
 */
package com.xr0085.near2.pay.bykq;

public interface OnRequestListener {

	public abstract void onFinish(String[] fieldNames, String[] results);
}
