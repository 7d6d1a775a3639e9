/*
 * Serializes the shared UserInfo instance to JSON with Gson, passes the JSON to the JS callback,
 * and returns the same string to the caller.
 */
package com.xr0085.near2.browse.plugins;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.xr0085.near2.browse.JSPlugin;
import com.xr0085.near2.browse.JSPluginCallBack;
import com.xr0085.near2.common.bean.UserInfo;

/**
 * 
 * @Title: GetUserInfo.java
 * @Description: 把当前用户信息以json形式返回给JS回调
 */
public class GetUserInfo extends JSPlugin {

	@Override
	public String execute(String params, JSPluginCallBack callback) {
		UserInfo user = UserInfo.getInstance();
		Gson gson = new GsonBuilder().create();
		String json = gson.toJson(user);
		
		callback.execJSCallBack(json);
		return json;
	}

}
