package com.xr0085.near2.browse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * What a plugin gets with a call: the page's web view, its activity and the name of the page's
 * callback function (empty when the page wants no answer).
 */
public class JSPluginCallBack {

	private Near2WebView webView;
	private String callBackFunctionName;

	public JSPluginCallBack(Near2WebView webView, String callBackFunctionName) {
		this.webView = webView;
		this.callBackFunctionName = callBackFunctionName;
	}

	/** The page's activity. */
	public Context getContext() {
		return webView.getContext();
	}

	public Near2WebView getWebView() {
		return webView;
	}

	public String getCallBackFunctionName() {
		return callBackFunctionName;
	}

	/** Calls the page's callback function with json (a JS value), from the main thread. */
	public void execJSCallBack(String json) {
		callJS(webView, callBackFunctionName, json);
	}

	/** {"status":"error","code":code,"msg":msg} as a JS object literal. */
	public String getErrorJson(int code, String msg) {
		return "{\"status\":\"error\",\"code\":" + code + ",\"msg\":" + JSONObject.quote(msg) + "}";
	}

	/** {"status":"success","data":data} as a JS object literal, data as a string. */
	public String getSuccessJson(String data) {
		return "{\"status\":\"success\",\"data\":" + JSONObject.quote(data) + "}";
	}

	static void callJS(final Near2WebView webView, final String functionName, final String json) {
		if (webView == null || functionName == null || functionName.length() == 0) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:" + functionName + "(" + json + ");");
			}
		});
	}
}
