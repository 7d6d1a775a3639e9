/*
 * Base handler for text responses that finds server-reported exceptions inside a successful HTTP
 * body. onSuccess looks for the "_status":"exception" marker, parses the body, and hands it to
 * doServerException. That method either starts an automatic login or reports the server message to
 * onFailure as a Near2Exception. The login path runs only when this is not a login request, the
 * data code is 1001 and a login listener is set. NearHttpClient fills in the context, and getByJs
 * the url, before the request is sent.
 */
package com.xr0085.near2.common.cache;

import android.content.Context;

import com.loopj.android.http.TextHttpResponseHandler;
import com.xr0085.near2.common.callback.OnLoginListener;
import com.xr0085.near2.utils.LoginUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class NearHttpTextResponseHandler extends TextHttpResponseHandler {

	private boolean isLogin=false;
    
    public NearHttpTextResponseHandler(){
    }
    
    public NearHttpTextResponseHandler(boolean isLogin){
    	this.isLogin=isLogin;
    }

	public boolean isLogin() {
		return isLogin;
	}
	
	private OnLoginListener onLoginListener;
	
	public OnLoginListener getOnLoginListener() {
		return onLoginListener;
	}

	public void setOnLoginListener(OnLoginListener onLoginListener) {
		this.onLoginListener = onLoginListener;
	}
	
	private String url;
	
	public String getUrl() {
		return url;
	}


	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}


	public Context getContext() {
		return context;
	}


	public void setUrl(String url) {
		this.url = url;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	private Context context;
    
    /**
     * Trims the text, drops a leading byte-order mark, and parses only text that starts with { or
     * [. Any other text comes back as the trimmed string, and null stays null. For example, "  ok
     * " returns "ok".
     */
    protected Object parseResponse(String s) throws JSONException {
		Object result = null;		
		if(s != null)
		{
			s = s.trim();
			if(s.startsWith("\ufeff"))
				s = s.substring(1);
			if(s.startsWith("{") || s.startsWith("["))
				result = new JSONTokener(s).nextValue();
		}
		if(result == null)
			result = s;	
		return result;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		// The marker must appear with exactly this spacing and at a position greater than zero, so
		// a match at index 0 is ignored.
		if(responseString!=null&&responseString.indexOf("\"_status\":\"exception\"")>0){
			try {
				doServerException(statusCode, headers, responseString, (JSONObject) parseResponse(responseString));
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseString, e);
			}
		}
	}
	
	protected void doServerException(int statusCode,Header[] headers,String response,JSONObject json){
		if(json==null)return;
		if("exception".equals(json.optString("_status"))){
			JSONObject dataObjtect = json.optJSONObject("data");
			// 未登录时自动登录后重试
			if(!isLogin&&dataObjtect!=null&&dataObjtect.optString("code").equals("1001")&&onLoginListener!=null){
				// autoLogin gets the url recorded by getByJs; a handler used with get or post
				// still has a null url here.
				LoginUtils lu=new LoginUtils(context,onLoginListener);
				lu.autoLogin(url,true);
			}else if(dataObjtect != null){
				String msg = dataObjtect.optString("msg");
				// optString returns "" rather than null for a missing msg, so a missing message
				// still reaches onFailure as an empty Near2Exception. Only the not-logged-in text
				// is suppressed.
				if(msg!=null&&!"未登录！".equals(msg))
				onFailure(statusCode, headers, response, new Near2Exception(msg));
			}
		}
	}
}
