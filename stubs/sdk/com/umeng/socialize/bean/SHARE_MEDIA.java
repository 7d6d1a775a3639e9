/* Stand-in for the Umeng social SDK (sign-in): the platforms the app signs in with. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, SINA
}
