package com.xr0085.near2.common.bean;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/** Base of the app's pages (GetJsonPlugin treats every page context as one). */
public class BaseActivity extends FragmentActivity {

	/**
	 * Hands a page's result back to the page that opened this one for result: result code 2 with
	 * the opener's callback name (from this page's start intent) and the result as "params".
	 */
	public void returnOfJs(String o) {
		Intent data = new Intent();
		data.putExtra("callBackFunctionName", getIntent().getStringExtra("callBackFunctionName"));
		data.putExtra("params", o);
		setResult(2, data);
	}
}
