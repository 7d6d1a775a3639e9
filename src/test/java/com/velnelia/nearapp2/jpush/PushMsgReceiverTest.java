/*
 * Robolectric test of the push receiver. After the application starts, the registration id saved
 * in the jpush preferences must equal DeviceInfo's id. A notification-opened broadcast must then
 * start MainActivity with the push extra passed on unchanged.
 */
package com.velnelia.nearapp2.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.velnelia.nearapp2.MainActivity;
import com.xr0085.near2.common.bean.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 19: the push registration id reaches DeviceInfo; an opened notification opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PushMsgReceiverTest {

	@Test
	public void registrationReachesDeviceInfoAndOpenedNotificationStartsMain() {
		Application app = RuntimeEnvironment.getApplication();
		// NearApplication.onCreate started the push service, which hands its id to the receiver
		shadowOf(Looper.getMainLooper()).idle();
		// The id is read from the jpush preferences file under the key regid.
		String regId = app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("regid", null);
		assertNotNull(regId);
		assertEquals(regId, DeviceInfo.getInstance().getId());

		// The category and the package limit the broadcast to this app's receiver.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
				.setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, "{\"jsFun\":\"xr.page.openMyOrder();\"}"));
		// The idle delivers the broadcast, and its receiver starts the activity from the
		// application context.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// The extra is handed on as the same JSON string.
		assertEquals("{\"jsFun\":\"xr.page.openMyOrder();\"}", started.getStringExtra(JPushInterface.EXTRA_EXTRA));
	}
}
