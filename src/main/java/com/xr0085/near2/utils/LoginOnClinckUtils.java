/*
 * Reports a user as logged in only when UserInfo's login value is exactly "true".
 */
package com.xr0085.near2.utils;

import com.xr0085.near2.common.bean.UserInfo;

public class LoginOnClinckUtils {

	public static boolean isLogin(){
		String login = UserInfo.getInstance().getLogin();
		return "true".equals(login);
	}
}
