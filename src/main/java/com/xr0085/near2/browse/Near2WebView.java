package com.xr0085.near2.browse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xr0085.near2.browse.plugins.JsonDataBean;
import com.xr0085.near2.browse.pullrefresh.Near2PullToRefreshWebView;
import com.xr0085.near2.utils.FileUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The app's web view: JavaScript on, file pages allowed, the plugin bridge and the GetJson data
 * bean added, MyWebViewClient and MyWebChromeClient set.
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface" })
public class Near2WebView extends WebView {

	private JsonDataBean jsondataBean = new JsonDataBean();
	private Near2PullToRefreshWebView refreshWebview;
	/** The titles the host page shows for this view (set by the host; nothing reads them back yet). */
	private String pageTitle;
	private String pageSubTitle;

	public Near2WebView(Context context) {
		super(context);
		init();
	}

	public Near2WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		// The bridge's name in pages: near2.exec(plugin, method, params, callback)
		addJavascriptInterface(new JSBridge(), "near2");
		addJavascriptInterface(jsondataBean, "__jsondata");
		setWebViewClient(new MyWebViewClient());
		setWebChromeClient(new MyWebChromeClient((Activity) getContext()));
	}

	/**
	 * The bridge pages call. exec finds the plugin class registered under plugin, makes one and
	 * calls its public (String, JSPluginCallBack) method named method ("execute" when empty),
	 * returning its String. An unknown plugin or method gives error 1013, a failing call error
	 * 1014 with the failure's message, both as the return value.
	 */
	public class JSBridge {
		@JavascriptInterface
		public String exec(String plugin, String method, String params, String callBackFunctionName) {
			JSPluginCallBack callback = new JSPluginCallBack(Near2WebView.this, callBackFunctionName);
			Object p;
			Method m;
			try {
				Class<?> c = Class.forName(JSPluginRegistManager.getPluginClassName(getContext(), plugin));
				m = c.getMethod(method == null || method.length() == 0 ? "execute" : method, String.class, JSPluginCallBack.class);
				p = c.newInstance();
			} catch (Exception e) {
				Log.e("Near2WebView", plugin + "." + method, e);
				return callback.getErrorJson(1013, "没有插件或方法:" + plugin + "." + method);
			}
			try {
				return (String) m.invoke(p, params, callback);
			} catch (Exception e) {
				Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
				Log.e("Near2WebView", plugin + "." + method, t);
				return callback.getErrorJson(1014, String.valueOf(t.getMessage()));
			}
		}
	}

	public JsonDataBean getJsondataBean() {
		return jsondataBean;
	}

	public Near2PullToRefreshWebView getRefreshWebview() {
		return refreshWebview;
	}

	public void setRefreshWebview(Near2PullToRefreshWebView refreshWebview) {
		this.refreshWebview = refreshWebview;
	}

	/** Asks the page to refresh; the page answers with xr.app.hideRefreshing. */
	public void pullRefresh(Near2WebView webView) {
		webView.loadUrl("javascript:xr.page.pullRefresh();");
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public void setPageSubTitle(String pageSubTitle) {
		this.pageSubTitle = pageSubTitle;
	}

	/** Deletes the web views' disk cache of this app (the folders WebView keeps in the cache dir). */
	public static void clearWebViewCache(Context context) {
		FileUtil.DeleteFile(new File(context.getCacheDir(), "WebView"));
		FileUtil.DeleteFile(new File(context.getCacheDir(), "org.chromium.android_webview"));
	}

	/** Links load inside this view (WebViewClient's default). */
	public class MyWebViewClient extends WebViewClient {
	}

	/** Shows the page's alert() in a dialog of the activity. */
	public class MyWebChromeClient extends WebChromeClient {
		private Activity activity;

		public MyWebChromeClient(Activity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			new AlertDialog.Builder(activity).setTitle("提示").setMessage(message).setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					}).show();
			return true;
		}
	}
}
