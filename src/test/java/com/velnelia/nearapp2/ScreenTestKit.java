/*
 * Static helpers shared by the screen tests. They provide a fresh Backend with nobody signed in, a
 * short wait that also drains the main looper, and a sign-in that writes straight into UserInfo
 * without going through the login screen.
 */
package com.velnelia.nearapp2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xr0085.near2.common.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import standin.Backend;

/** Shared steps of the screen tests: a clean backend stand-in, waiting for replies, a signed-in user. */
public final class ScreenTestKit {

	/** The backend stand-in, emptied, and nobody signed in. */
	public static Backend backend() {
		Backend b = Backend.start();
		b.reset();
		UserInfo.getInstance().logout();
		return b;
	}

	/** Lets 50 ms pass for the HTTP threads, then runs what they posted to the main thread. */
	public static void idle() {
		try {
			// The sleep gives pool threads time to post their replies before the looper runs them.
			Thread.sleep(50);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it.
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Makes the user on the backend and signs the app in with it, as the login reply does. */
	public static void signIn(Backend b, String phone, String nick, boolean vendor) throws JSONException {
		// Every user made here has the same fixed password; the returned id goes into the login
		// data.
		String id = b.addUser(phone, "secret1", nick, vendor);
		JSONObject data = new JSONObject().put("id", id).put("name", phone).put("text", nick)
				.put("vendor", vendor).put("jsessionid", b.login(phone));
		// The fields sit under data, the shape parseUser reads from a login reply; jsessionid is a
		// live Backend session for this phone.
		UserInfo.getInstance().parseUser(new JSONObject().put("data", data));
	}
}
