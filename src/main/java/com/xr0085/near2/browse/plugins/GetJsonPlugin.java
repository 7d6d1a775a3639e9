/*
 * JS plugin that takes a JSON param holding "url" and an optional "params" object and performs an
 * HTTP request through NearHttpClient.getByJs. When the URL carries a location query, it may first
 * append coordinates. A response containing "_status":"success" is handed to the named JS function
 * through the web view's JSON bean. Anonymous handlers receive their state through setter methods
 * that return this, because anonymous classes take no constructor arguments. A login listener
 * replays the same request after login. Errors reach JS as codes: 1010 network down, 1011 bad
 * param, 1012 request failure.
 */
package com.xr0085.near2.browse.plugins;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.xr0085.near2.browse.JSPlugin;
import com.xr0085.near2.browse.JSPluginCallBack;
import com.xr0085.near2.browse.Near2WebView;
import com.xr0085.near2.browse.R;
import com.xr0085.near2.common.bean.BaseActivity;
import com.xr0085.near2.common.bean.UserInfo;
import com.xr0085.near2.common.cache.Near2Exception;
import com.xr0085.near2.common.cache.NearHttpClient;
import com.xr0085.near2.common.cache.NearHttpTextResponseHandler;
import com.xr0085.near2.common.callback.LoginListenerImpl;
import com.xr0085.near2.common.callback.OnCheckNetCallBack;
import com.xr0085.near2.common.handler.NearHandler;
import com.xr0085.near2.maps.Near2Location;
import com.xr0085.near2.maps.cache.LocationCache;
import com.xr0085.near2.maps.callback.LocationCallBack;
import com.xr0085.near2.utils.HttpUtils;
import com.xr0085.near2.utils.JsonUtils;
import com.xr0085.near2.utils.StringUtils;

import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: GetJsonPlugin
 * @Title: GetJsonPlugin.java
 */
public class GetJsonPlugin extends JSPlugin {
	
	/**
	 * Sent by getLocation with the Near2Location as msg.obj, so stopLocation runs on the handler's
	 * thread.
	 */
	private final int STOPLOCATION = 1001;
	private NearHandler mHandler = new NearHandler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOPLOCATION:
				Near2Location location = (Near2Location) msg.obj;
				location.stopLocation();
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * params param参数结构:
	 * <table><tr><td>{</td></tr><tr><td>"url":"http://api.example/api/login?u=aa&p=000000",</td></tr>
	 * <tr><td>"params":{"param1":"value","param2":"value","param3":"value"}//可不传</td></tr><tr><td>}</td></tr></table>
	 * callback保存一个JS的回调函数, 在执行完代码后,
	 * 会把返回的json作为参数,传递到callback.functionname()
	 */
	@Override
	public String execute(String param, JSPluginCallBack callback)
			throws PluginException {
		String url = null;
		JSONObject params = null;
		// With no param, only a toast is shown: no JS callback fires and null is returned.
		if (param == null || param.equals("")) {
			Toast.makeText(callback.getContext(),"请在params参数中传递要请求的url,格式如:http://api.example/api/login?u=aa&p=000000", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JsonUtils jsonUtils = new JsonUtils(param);
				url = jsonUtils.getString("url");
				// "params" is optional; when it is null, sendUrlRequest builds no RequestParams.
				params = jsonUtils.getJsonObject("params");
			} catch (JSONException e) {
				// 失败回调
				callback.execJSCallBack(callback.getErrorJson(1011,"参数不能解析为json格式"));
				// JS receives error 1011 before the exception propagates to the caller.
				throw new PluginException("param解析错误:", e);
			}
			
			//URL中含有|时,转义为%7C
			url = url.replace("|", "%7C");

			NearHttpTextResponseHandler responseHandler = new NearHttpTextResponseHandler() {
				
				// setJSPluginCallBack stores the callback and params here and is chained directly
				// onto the anonymous handler.
				ThreadLocal<JSPluginCallBack> local  = new ThreadLocal<JSPluginCallBack> ();
				
				private ThreadLocal<JSONObject> localParam = new ThreadLocal<JSONObject>();
				
				public NearHttpTextResponseHandler setJSPluginCallBack (JSPluginCallBack callback,JSONObject param){
					local.set(callback);
					localParam.set(param);//param可以为null
					return this;
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					if (responseString != null) {
						responseString = responseString.trim();
					}
					final JSPluginCallBack callback = local.get();
					// Posting to the main looper lets the toast and the JS call run on the UI
					// thread.
					new Handler(callback.getContext().getMainLooper()).post( 
							new Runnable(){
						    JSPluginCallBack callback = null;
						    
						    public Runnable setCallBack(JSPluginCallBack callback) {
								this.callback = callback;
								return this;
							}
							
						    @Override 
							public void run(){ 
								String tipMessage = "获取数据失败!";
								// Message choice: a Near2Exception supplies its own text,
								// ConnectTimeoutException gets the timeout text, and anything else
								// gets the generic failure text.
								if(throwable instanceof Near2Exception )
								{
									tipMessage = throwable.getLocalizedMessage();
								}
								else if(throwable instanceof ConnectTimeoutException){
									tipMessage = "请求网络数据超时！";
								}
								callback.execJSCallBack(callback.getErrorJson(1012, tipMessage));
								Toast.makeText(callback.getContext().getApplicationContext(), tipMessage, Toast.LENGTH_SHORT).show();
							} 
							}.setCallBack(callback));  

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					super.onSuccess(statusCode, headers, responseString);

					if (responseString != null) {
						responseString = responseString.trim();
					}
					
					JSPluginCallBack callback = local.get();

					// 检查返回值是否成功
					if (responseString != null
							&& responseString.indexOf("\"_status\":\"success\"") > 0) {
						new Handler(callback.getContext().getMainLooper()).post( 
								new Runnable(){
							    JSPluginCallBack callback = null;
							    String json = "";
							    
							    public Runnable setCallBack(JSPluginCallBack callback,String json) {
									this.callback = callback;
									this.json = json;
									return this;
								}
								
							    @Override 
								public void run(){ 
									Near2WebView webview = callback.getWebView();
									// Nothing is delivered when the web view is gone or no
									// callback function name was given.
									if (webview != null && !StringUtils.isEmpty(callback.getCallBackFunctionName())) {
											// The body is stored under a millisecond-time key and
											// fetched by JS through __jsondata.getJson(key), so
											// the response text is never inlined into the script
											// URL.
											final String key = String.valueOf(System.currentTimeMillis());
											webview.getJsondataBean().setJson(key,json);
											webview.loadUrl("javascript:" + callback.getCallBackFunctionName() + "(__jsondata.getJson('"+key+"'));");
									}					
								} 
								}.setCallBack(callback, responseString));  
					}

				}
			}.setJSPluginCallBack(callback, params);
			
			
			OnCheckNetCallBack netCallBack = new OnCheckNetCallBack() {
				
				ThreadLocal<JSPluginCallBack> local = new ThreadLocal<JSPluginCallBack> ();
				
				public OnCheckNetCallBack setJSCallback(JSPluginCallBack jscallback) {
					local.set(jscallback);
					return this;
				}
				@Override
				public void checkNet(boolean isConnect) {
					 JSPluginCallBack callback = local.get();
					// On no connection, JS gets error 1010 plus a toast; when connected, nothing
					// is done here.
					if (!isConnect) {
						Toast.makeText(callback.getContext(),
								R.string.net_error, Toast.LENGTH_SHORT).show();
						callback.execJSCallBack(callback.getErrorJson(1010, "网络异常,请检查网络"));
					}
				}
			}.setJSCallback(callback);
			
			//设置登录监听
			responseHandler.setOnLoginListener(new LoginListenerImpl() {
				ThreadLocal<JSPluginCallBack> local = new ThreadLocal<JSPluginCallBack> ();
				ThreadLocal<String> localURL = new ThreadLocal<String> ();
				ThreadLocal<JSONObject> localParams = new ThreadLocal<JSONObject>();
				NearHttpTextResponseHandler responseHandler;
				OnCheckNetCallBack netCallBack;
				// Keeps everything needed to rebuild the request; params are stored only when
				// non-null, so a null params object reads back as null.
				public LoginListenerImpl setJSCallback(JSPluginCallBack jsCallback,String url,NearHttpTextResponseHandler responseHandler ,OnCheckNetCallBack netCallBack,JSONObject params) {
					local.set(jsCallback);
					localURL.set(url);
					if(params!=null){
					   localParams.set(params);
					}
					this.responseHandler = responseHandler;
					this.netCallBack =  netCallBack;
					return this;
				}
				@Override
				public void loginSuccess(String url){
					JSPluginCallBack callback = local.get();
					JSONObject param = localParams.get();
					//登录后重新发送请求
					sendUrlRequest((BaseActivity)callback.getContext(), localURL.get(), param, responseHandler,
							netCallBack);
				}
			}.setJSCallback(callback,url,responseHandler,netCallBack,params));

			sendUrlRequest(callback.getContext(), url, params, responseHandler,
					netCallBack);
		}

		// Always returns null; results reach JS only through the callback.
		return null;
	}
	
	
	@SuppressLint("WorldWriteableFiles")
	@SuppressWarnings("deprecation")
	private void sendUrlRequest(Context context, String url, JSONObject params,
			NearHttpTextResponseHandler responseHandler,
			OnCheckNetCallBack netCallBack) {

		RequestParams rParam = null;
		if (params != null) {
			
			Gson gson = new GsonBuilder().create();
			// 将json串转换为Map对象
			Map<String ,String> pMap = gson.fromJson(params.toString(),new TypeToken<Map<String, String>>(){}.getType());  
			rParam = new RequestParams(pMap);
		}
		Map<String ,Object> urlParams = HttpUtils.toQueryParams(url);
		if(urlParams.get("location")!=null){
			// The "location" query value must be exactly force or normal; Enum.valueOf throws
			// IllegalArgumentException for any other value.
			LocationEnum locEnum = LocationEnum.valueOf(urlParams.get("location").toString());
				switch (locEnum) {
				case normal:
					//获取全局保存的位置
					 UserInfo user = UserInfo.getInstance();
					 // normal reuses the coordinates cached in UserInfo unless either is "0", in
					 // which case a fresh location is requested.
					 if(user!=null &&(!user.getLat().equals("0")) &&(!user.getLng().equals("0")) ){
						 // "&" is correct because the URL already has a query holding location,
						 // e.g. "...?location=normal" becomes "...?location=normal&lng=..&lat=..".
						 url += "&lng="+user.getLng()+"&lat="+user.getLat();
						 NearHttpClient.getByJs(context, url, rParam, responseHandler,netCallBack);
					 }else{
					     sendRequestUseLocation(context, url, params, responseHandler,netCallBack, rParam);
					 }
					break;
				case force:
					sendRequestUseLocation(context, url, params, responseHandler,netCallBack, rParam);
					break;
				default:
					NearHttpClient.getByJs(context, url, rParam, responseHandler,netCallBack);
					break;
				}
		}else{
			NearHttpClient.getByJs(context, url, rParam, responseHandler,
					netCallBack);
		}	
			
	}
	
	/** 
	 * sendRequestUseLocation
	 * @param context
	 * @param url :等待拼接经纬度
	 * @param params :参数
	 * @param responseHandler
	 * @param netCallBack
	 * @param rParam 参数
	 */
	private void sendRequestUseLocation(Context context, String url,
			JSONObject params, NearHttpTextResponseHandler responseHandler,
			OnCheckNetCallBack netCallBack, RequestParams rParam) {
		// A fresh Near2Location is created per request; it is stopped through STOPLOCATION once a
		// fix arrives.
		final Near2Location location = new Near2Location(context);
		location.requestLocation(LocationCache.BAIDU,
				new LocationCallBack() {
					ThreadLocal<Context> local = new ThreadLocal<Context> ();
					ThreadLocal<String> localURL = new ThreadLocal<String> ();
					ThreadLocal<RequestParams> localRParams = new ThreadLocal<RequestParams>();
					ThreadLocal<Near2Location> localLocation = new ThreadLocal<Near2Location>();
					NearHttpTextResponseHandler responseHandler;
					OnCheckNetCallBack netCallBack;
					public LocationCallBack setParams(Context context,String url,NearHttpTextResponseHandler responseHandler,
							OnCheckNetCallBack netCallBack, RequestParams rParam,Near2Location location){
						local.set(context);
						localURL.set(url);
						localLocation.set(location);
						if(rParam!=null){
							localRParams.set(rParam);
						}
						
						this.responseHandler = responseHandler;
						this.netCallBack = netCallBack;
						return this;
					}
					@Override
					public void getLocation(Double lat, Double lng) {
						Message msg = new Message();
						msg.what = STOPLOCATION;
						msg.obj = localLocation.get();
						mHandler.sendMessage(msg);
						// Builds the request URL the same way as the cached branch. The fix is
						// saved into UserInfo so later normal requests can skip the lookup.
						String locationurl = localURL.get() +"&lng="+lng+"&lat="+lat;
						//保存经纬度
						UserInfo.getInstance().setLat(String.valueOf(lat));
						UserInfo.getInstance().setLng(String.valueOf(lng));
						NearHttpClient.getByJs(local.get(), locationurl, localRParams.get(), responseHandler,
								netCallBack);
					}
				}.setParams(context, url, responseHandler, netCallBack, rParam,location));
	}

	/**
	 * Constant names must match the query value's case exactly.
	 */
	enum LocationEnum {
		force, normal
	}

}
