/*
 * Stand-in for the Umeng social SDK (sign-in): no platform is here, so it signs nobody in.
 * doOauthVerify answers onStart, then onCancel (the user left the sign-in), unless a test set an
 * answer: answerNextAuth(Bundle) - the next doOauthVerify delivers that Bundle (e.g. "uid") to
 * onComplete. getPlatformInfo answers onStart, then onComplete(-101, null) (not signed in), unless
 * answerNextInfo(Map) - the next call delivers onComplete(200, map) (e.g. "openid", "uid",
 * "screen_name"). Each answer serves one call. Listeners are called at once, on the caller's thread.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

public class UMSocialService {
	private static Bundle nextAuth;
	private static Map<String, Object> nextInfo;

	public static void answerNextAuth(Bundle value) {
		nextAuth = value;
	}

	public static void answerNextInfo(Map<String, Object> info) {
		nextInfo = info;
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		Bundle value = nextAuth;
		nextAuth = null;
		listener.onStart(platform);
		if (value == null) {
			listener.onCancel(platform);
		} else {
			listener.onComplete(value, platform);
		}
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		Map<String, Object> info = nextInfo;
		nextInfo = null;
		listener.onStart();
		listener.onComplete(info == null ? -101 : 200, info);
	}
}
