package com.xr0085.near2.common.cache;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NearHttpResponseHandler extends NearHttpTextResponseHandler {
	public NearHttpResponseHandler(boolean isLogin){
		setLogin(isLogin);
	}
	
	public NearHttpResponseHandler(){
	}

	/**
	 * Forwards to the two-argument form, which subclasses override; by default it does nothing.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		onFailure(throwable, responseString);
	}
	
	public void onFailure(Throwable error, String content) {}

	/**
	 * The base class handles server-exception bodies first. The body is still parsed afterwards,
	 * so onSuccess(JSONObject) can run for those bodies too. Invalid JSON, and a body that is not
	 * a JSON object (plain text, an array), goes to onFailure.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);	
		try {
			Object json = parseResponse(responseString);
			if (!(json instanceof JSONObject)) {
				throw new JSONException("not a JSON object: " + responseString);
			}
			onSuccess((JSONObject) json);
		} catch (JSONException e) {
			e.printStackTrace();
			onFailure(statusCode, headers, responseString, e);
		}
	}

	public void onSuccess(JSONObject json) {}
}
