package com.xr0085.near2.browse;

import com.xr0085.near2.browse.plugins.PluginException;

/**
 * A plugin that pages call through the bridge of Near2WebView. Each call gets a new instance: the
 * bridge calls execute, or another public method taking (String, JSPluginCallBack), by the name
 * the page gives.
 */
public abstract class JSPlugin {

	public abstract String execute(String params, JSPluginCallBack callback) throws PluginException;

	/** Calls the page's callback function with json on webview, from the main thread. */
	public void execJSCallbackOnMainThread(Near2WebView webview, JSPluginCallBack callback, String json) {
		JSPluginCallBack.callJS(webview, callback.getCallBackFunctionName(), json);
	}
}
