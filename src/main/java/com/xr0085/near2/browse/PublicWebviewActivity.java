/*
 * Shows a web page in a Near2WebView set up from the JSON "params" string in the launching intent:
 * URL, title and subtitle, title-bar colour, pull-to-refresh, and an optional right-hand button
 * plugin loaded by class name. Page-callable methods such as updateTitle, setVibrator,
 * syncCartNumber, setTitleBgColor and hideRefreshing parse their JSON argument and post a Message
 * to the shared handler, whose handleMessage then changes the views. The back key and results from
 * other activities reach the page by loading javascript: URLs. onCreate must run initWebView
 * before the title and client setup, because those steps use mWebview.
 */
package com.xr0085.near2.browse;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnelia.nearapp2.R;
import com.velnelia.nearapp2.login.LoginActivity;
import com.xr0085.near2.browse.downloadhtml.ConfigTool;
import com.xr0085.near2.browse.downloadhtml.HtmlUpdateManager;
import com.xr0085.near2.browse.plugins.PluginException;
import com.xr0085.near2.browse.pullrefresh.Near2PullToRefreshWebView;
import com.xr0085.near2.browse.pullrefresh.PullToRefreshBase;
import com.xr0085.near2.browse.rightbutton.base.RightButtonPlugin;
import com.xr0085.near2.browse.rightbutton.impl.CartButton;
import com.xr0085.near2.common.bean.BaseActivity;
import com.xr0085.near2.common.bean.UserInfo;
import com.xr0085.near2.common.cache.Cache;
import com.xr0085.near2.common.cache.Near2Exception;
import com.xr0085.near2.common.cache.NearApplication;
import com.xr0085.near2.common.cache.NearHttpClient;
import com.xr0085.near2.common.callback.LoginListenerImpl;
import com.xr0085.near2.common.handler.NearHandler;
import com.xr0085.near2.utils.APKUpdateUtils;
import com.xr0085.near2.utils.CustomProgressDialog;
import com.xr0085.near2.utils.JsonUtils;
import com.xr0085.near2.utils.LoginUtils;
import com.xr0085.near2.utils.StringUtils;
import com.xr0085.near2.utils.VeDate;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PublicWebviewActivity extends BaseActivity implements View.OnClickListener {
	
	/* UI */
	private TextView leftTitle, mainTitle, subTitle;
	private RelativeLayout titleLayout, webviewLayout;
	private Near2WebView mWebview;
	private Near2PullToRefreshWebView mPullRefreshWebview;
	
	private String url;
	/**
	 * When set, the page's own title replaces leftTitle, and the back key goes to super instead of
	 * to the page script.
	 */
	private boolean isSweepBrowse = false;//sweepbrowse标识扫一扫打开的WebVievActivity,无标题
	/**
	 * Null unless initRightButton creates a plugin, so every use checks it first.
	 */
	RightButtonPlugin rightButton = null;
	/**
	 * Shared with the plugin: filled with url, jsFunName and icon in onCreate, given "title" in
	 * scan mode, and handed over again after each page load.
	 */
	private Map<String, String> rightBtnParams = new HashMap<String, String>();
	/**
	 * Launch title, reused by UPDATETITLE when the page sends an empty title.
	 */
	private String title = null;
			
	public void showProgress() {//不显示进度条
		
	}
	
	@Override
	public void returnOfJs(String o) {//返回结果
		// The result goes to the base class first, and then the page closes.
		super.returnOfJs(o);
		finish();
    }
	
	public Near2WebView getWebView(){
		return mWebview;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//跳转到其他activity返回
		if(data!= null && resultCode == 2){
			String funName = data.getExtras().getString("callBackFunctionName");
			String params = data.getExtras().getString("params");
			// The pattern allows only dotted identifier paths such as app.onResult or $cb, so
			// nothing but a function reference is spliced into the script. A name like "a();b" is
			// dropped without any call.
			if(funName != null && !"".equals(funName)
					&& funName.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
				// Example: funName "cart.done" with params {"n":1} loads
				// javascript:cart.done(JSON.stringify({"n":1})); and the page receives the params
				// as a JSON string.
				mWebview.loadUrl("javascript:"+funName+"(JSON.stringify("+toJsLiteral(params)+"));");
			}
		}
	}
	
	/**
	 * Turns the returned params into a JS literal. For {"n":1} the call becomes
	 * cb(JSON.stringify({"n":1})), and for hello it becomes cb(JSON.stringify("hello")). Null
	 * gives null, and text that fails to parse, or has more after its first value, is quoted whole.
	 */
	private static String toJsLiteral(String params) {
		if(params == null) {
			return "null";
		}
		try {
			JSONTokener tokener = new JSONTokener(params);
			Object value = tokener.nextValue();
			// nextClean returns 0 at end of input, so any other character means trailing text, and
			// {"n":1} x is quoted whole.
			if(tokener.nextClean() != 0) {
				return JSONObject.quote(params);
			}
			// nextValue returns a bare word such as hello as a String, and quoting stops it from
			// being emitted as a script identifier.
			if(value instanceof String) {
				return JSONObject.quote((String) value);
			}
			// Numbers, booleans, objects and arrays print back as JSON text, which is also a valid
			// script literal.
			return String.valueOf(value);
		} catch (JSONException e) {
			return JSONObject.quote(params);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publicwebview);
		webviewLayout = (RelativeLayout) findViewById(R.id.webview_layout);
		titleLayout = (RelativeLayout) findViewById(R.id.webview_title);
		leftTitle = (TextView) findViewById(R.id.webview_backbtn);
		leftTitle.setOnClickListener(this);
		mainTitle = (TextView)findViewById(R.id.title_text);
		subTitle = (TextView)findViewById(R.id.subtitle_text);
		
		Bundle bundle = this.getIntent().getExtras();
		boolean isRefresh = false;
		String subtitle = "";
		String rightBtnClassName = "";
		String titleBgColor = null;
		if(bundle != null) {
			String params = bundle.getString("params");
			try {
				// If JsonUtils throws, the keys after the failing one are skipped and keep the
				// defaults set above.
				JsonUtils obj = new JsonUtils(params);
				url = obj.getString("url");
				// The activity is registered under the URL without its query:
				// "shop/list.html?id=3" becomes "shop/list.html". The key is taken before the
				// prefix is added below.
				String s = url.indexOf("?")>0 ? url.substring(0, url.indexOf("?")) : url;
				((NearApplication) getApplication()).addActivity(s, this);
				rightBtnParams.put("url", url);
				rightBtnParams.put("jsFunName", obj.getString("jsFunName"));
				rightBtnParams.put("icon", obj.getString("icon"));
				title = obj.getString("title");
				subtitle = obj.getString("subtitle");
				rightBtnClassName = obj.getString("btnClass");
				isRefresh = obj.getBoolean("refresh");
				titleBgColor = obj.getString("titleBgColor");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Any URL without "http:" or "https:" in it is treated as relative and gets the configured
		// path prefix.
		if(url.indexOf("http:")<0 && url.indexOf("https:")<0){
			url=ConfigTool.getUrlPath(getApplicationContext())+url;
		} 
		// Must come before the title block, which calls setPageTitle and setPageSubTitle on
		// mWebview.
		initWebView(isRefresh);
		if(title.equals("false")){//如果传值是"false"这里就移除顶部
			titleLayout.setVisibility(View.GONE);
		}else{
			if(!StringUtils.isEmpty(titleBgColor)) {
				try {
					// Color.parseColor accepts #RRGGBB, #AARRGGBB or a colour name.
					titleLayout.setBackgroundColor(Color.parseColor(titleBgColor));
				} catch (IllegalArgumentException e) {// an unknown colour keeps the default
					e.printStackTrace();
				}
			}
			
			// "sweepbrowse" turns on scan mode and shows a fixed title until the page reports its
			// own.
			if(title.equals("sweepbrowse")){
				isSweepBrowse = true;
				title = "附近生活" ;
			}
			
			// Without a subtitle the title sits in the back-button text. With one, that text is
			// cleared and the two title views show both strings.
			if(subtitle==null || subtitle.equals("")){
				leftTitle.setText(title);
			}else{
				leftTitle.setText("");
				mainTitle.setVisibility(View.VISIBLE);
				subTitle.setVisibility(View.VISIBLE);
				mainTitle.setText(title);
				subTitle.setText(subtitle);
				mWebview.setPageSubTitle(subtitle);
			}
			mWebview.setPageTitle(title);
		}
		
		mWebview.setWebChromeClient(mWebview.new MyWebChromeClient(this) {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				//扫一扫方式打开的H5无标题
				if(isSweepBrowse){
					leftTitle.setText(title);
					if(rightButton != null){
						rightBtnParams.put("title", title);
					}
				}
				super.onReceivedTitle(view, title);
			}
		});
		
		// After each load the plugin gets the map again, so it sees a title captured while the
		// page loaded.
		mWebview.setWebViewClient(mWebview.new MyWebViewClient(){
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(rightButton != null){
					rightButton.setParamsMap(rightBtnParams);
				}
			}	
		});
		
		if(rightBtnClassName != null && !rightBtnClassName.equals("")){
			initRightButton(rightBtnClassName,rightBtnParams);
		}
		
		//api大于17需要，高版本，webview需要关闭硬加速
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
			disableHardwareAcc(mWebview);
		}
		
		// Loaded last, so the first page's callbacks reach the clients and the plugin set up
		// above.
		mWebview.loadUrl(url);
		
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleanup is posted to the main looper and runs after super.onDestroy returns. The fields
		// are nulled so later work sees no view.
		NearHandler handler = new NearHandler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mPullRefreshWebview != null) {
					mPullRefreshWebview.removeAllViews();
					mPullRefreshWebview = null;
				}
					
				if (mWebview != null) {
					mWebview.removeAllViews();
					mWebview.destroy();
					mWebview = null;
				}
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Each time the activity becomes visible, the stored cart count goes through CART_NUM, so
		// a cart button shows changes made elsewhere.
		int cartnum = UserInfo.getInstance().getCartNumber();
		Message msg = new Message();
		msg.obj = cartnum;
		msg.what = CART_NUM;
		handler.sendMessage(msg);
	}
	
	
	/**
	 * In refresh mode only the pull container is added to the layout and mWebview is the view
	 * inside it. Otherwise mPullRefreshWebview stays null, which hideRefreshing checks.
	 */
	private void initWebView(boolean isRefresh) {
		RelativeLayout.LayoutParams layoutParams =	new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.BELOW, R.id.webview_title);//置于webview_title下方
		
		if(isRefresh) {
			mPullRefreshWebview = new Near2PullToRefreshWebView(this);
			mPullRefreshWebview.setBackgroundColor(Color.WHITE);
			webviewLayout.addView(mPullRefreshWebview, layoutParams);
			mPullRefreshWebview.setLastUpdatedLabel(VeDate.getNowDateTime());
			
			mPullRefreshWebview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<Near2WebView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<Near2WebView> refreshView) {
					refreshView.getRefreshableView().pullRefresh(refreshView.getRefreshableView());
				}
				
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<Near2WebView> refreshView) {}
			});
			mWebview = mPullRefreshWebview.getRefreshableView();
		} else {
			mWebview = new Near2WebView(this);
			webviewLayout.addView(mWebview, layoutParams);
		}
				
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	protected void disableHardwareAcc(WebView mWebView){
		// Only this view is drawn in software; the rest of the window keeps its layer type.
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); 
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void initRightButton(String className,Map<String,String> param){
		if(!className.equals("")){
			Class rightBtnPlugin;
			try {
				rightBtnPlugin = Class.forName(className);
				if(rightBtnPlugin != null){
					rightButton = (RightButtonPlugin)rightBtnPlugin.newInstance();
					if(rightButton!= null){
						// The map is set before initRightButtons so the plugin can read url, icon
						// and jsFunName while it sets up.
						rightButton.setParamsMap(rightBtnParams);
					}
					Method initMethod = rightBtnPlugin.getMethod("initRightButtons", PublicWebviewActivity.class);
					initMethod.invoke(rightButton, this);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.webview_backbtn://返回按钮
				finish();
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Outside scan mode the back key cancels this activity's HTTP requests, then runs the
		// page's onBackKeyDown if it exists, or else xr.app.closePage(). Returning true consumes
		// the key, so the page decides whether to close.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && !isSweepBrowse) {
			NearHttpClient.cancelRequest(this);
			mWebview.loadUrl("javascript:(function(){if(typeof(onBackKeyDown) === 'function'){onBackKeyDown();}else{xr.app.closePage();}})();");
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	public void updateTitle(String params) throws PluginException {
		try {
			JsonUtils json = new JsonUtils(params);
			// An empty object posts nothing; a parse error reaches the caller as PluginException.
			if(json != null && json.getJsonObject().length() > 0) {
				Message msg = new Message();
				msg.obj = json;
				msg.what = UPDATETITLE;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new PluginException("设置标题出错了",e);
		}
	}
	
	public void setVibrator(String json) throws JSONException {
		JsonUtils jsonUtils = new JsonUtils(json);
		String milliseconds = jsonUtils.getString("ms");
		// A missing or empty "ms" falls back to 100 ms. It is parsed here, so a bad value fails the
		// page's call and not the handler.
		if(StringUtils.isEmpty(milliseconds)){
			milliseconds = "100";
		}
		Message msg = new Message();
		msg.what = VIBRATOR;
		// A value like "abc" throws NumberFormatException here.
		msg.obj = Long.parseLong(milliseconds);
		handler.sendMessage(msg);
	}
	
	public void syncCartNumber(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A missing "cartnum" posts null, which the handler treats as 0.
			String cartnum = jsonObject.optString("cartnum", null);
			Message msg = new Message();
			msg.obj = cartnum;
			msg.what = CART_NUM;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setTitleBgColor(String params) throws JSONException {
		// Nothing is posted when the title bar is absent or the params are empty.
		if(titleLayout != null && !StringUtils.isEmpty(params)) {
			String color = new JSONObject(params).optString("color");
			if(!StringUtils.isEmpty(color)) {
				Message msg = new Message();
				msg.what = SETTITLEBGCOLOR;
				msg.obj = Color.parseColor(color);// a bad colour fails the page's call
				handler.sendMessage(msg);
			}
		}
	}
	
	public void hideRefreshing(String params) {
		// Only in refresh mode, since REFRESHCOMPLETE uses mPullRefreshWebview.
		if(mPullRefreshWebview != null) {
			Message msg = new Message();
			msg.what = REFRESHCOMPLETE;
			handler.sendMessage(msg);
		}
	}
	
	public void logout(String params) {
		// LoginUtils performs the logout, then the callback clears the user, opens the login
		// screen and closes this page.
		new LoginUtils(this, new LoginListenerImpl() {
			@Override
			public void logout() {
				UserInfo.getInstance().logout();
				Intent i = new Intent(PublicWebviewActivity.this, LoginActivity.class);
				startActivity(i);
				finish();
			}
		}).logout();
	}
	
	public void checkUpdate(String jsonOS) throws Near2Exception {
		String os;
		try {
			JsonUtils json = new JsonUtils(jsonOS);
			os = json.getString("os");
		} catch (JSONException e) {
			throw new Near2Exception("检查版本更新出错了!", e);
		}
		// An empty value or "apk" checks the app package, "html" checks the HTML bundle against
		// the app's version name, and any other value does nothing.
		if(StringUtils.isEmpty(os) || os.equals("apk")) {
			new APKUpdateUtils().checkAPKUpdate(this, true);
		}else if(os.equals("html")) {
			String locApkVer = ((NearApplication)getApplicationContext()).getVersionName();
			HtmlUpdateManager htmlUpdateMgr = HtmlUpdateManager.getInstance(this, Cache.instance().htmlUpdateUrl, null, null, null, null, locApkVer);
			htmlUpdateMgr.check();
		}
	}
	
	public String getAppVersion(String json) throws Near2Exception {
		return ((NearApplication)getApplication()).getVersionName();
	}
	
	public String getHtmlVersion(String json) throws Near2Exception {
		// Uses the version stored in the "htmlVariable" preferences, or else the version bundled
		// with the assets.
		return getSharedPreferences("htmlVariable", Context.MODE_PRIVATE).getString("version", ConfigTool.getAssetHtmlVer().toString());
	}
	
	/**
	 * Message codes for handler; each value is distinct so the switch can dispatch on it.
	 */
	private final int CART_NUM = 10002;
	private final int REFRESHCOMPLETE = 10003;//刷新完成
	private final int UPDATETITLE = 1004;//更新标题
	private final int SETTITLEBGCOLOR = 1005;//更新标题的背景颜色
	private final int VIBRATOR = 1006;//震动
	private final int HIDDENPROGRESS = 1007;//隐藏加载进度条
	/**
	 * Every view change requested by the page passes through here.
	 */
	Handler handler = new NearHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATETITLE:
				JsonUtils titleJson = (JsonUtils) msg.obj;
				String title = titleJson.getString("title");
				String subtitle = titleJson.getString("subtitle");
				if(!StringUtils.isEmpty(subtitle)) {
					mainTitle.setVisibility(View.VISIBLE);
					subTitle.setVisibility(View.VISIBLE);
					leftTitle.setText("");
					// An empty title from the page falls back to the launch title in both
					// branches.
					if(StringUtils.isEmpty(title) || title.equals(""))
						title = PublicWebviewActivity.this.title;
					mainTitle.setText(title);
					subTitle.setText(subtitle);
				}else {
					if(StringUtils.isEmpty(title))
						title = PublicWebviewActivity.this.title;
					mainTitle.setVisibility(View.GONE);
					subTitle.setVisibility(View.GONE);
					leftTitle.setText(title);
				}
				break;
				
			case SETTITLEBGCOLOR:
				// The colour was parsed to an int before posting, so a bad value never gets this
				// far.
				titleLayout.setBackgroundColor((Integer) msg.obj);
				
				break;
				
			case VIBRATOR:
				Vibrator vib = (Vibrator) PublicWebviewActivity.this.getSystemService(VIBRATOR_SERVICE);
				// The duration in milliseconds, already parsed by setVibrator.
				vib.vibrate((Long) msg.obj);
				
				break;
				
			case CART_NUM:
				int i = 0;
				// obj is an Integer from onStart, or a String or null from syncCartNumber, and
				// toString covers both: "3" gives 3 and null gives 0.
				if(msg.obj != null) {
					i = Integer.parseInt(msg.obj.toString());
				}
				
				UserInfo.getInstance().setCartNumber(i);
				// Only a cart button plugin shows the count; any other plugin is left alone.
				if(rightButton != null && rightButton instanceof CartButton) {
					CartButton btn = (CartButton)rightButton;
					btn.setCartNum(PublicWebviewActivity.this, i);
				}
				break;
			case REFRESHCOMPLETE:
				 // Ends the pull animation and stamps the time shown on the next pull.
				 mPullRefreshWebview.onPullDownRefreshComplete();
			     mPullRefreshWebview.setLastUpdatedLabel(VeDate.getNowDateTime());
				
				break;
				
			case HIDDENPROGRESS:
				// Hides the progress dialog shown for this activity.
				CustomProgressDialog.hideDialog(PublicWebviewActivity.this);
				break;
			}
			
		}
	};
}
