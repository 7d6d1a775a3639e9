/*
 * Sends GetJsonPlugin requests with location=force and location=normal. With force, the plugin
 * registers one listener with the location manager, waits for a fix, removes the listener, stores
 * the fix in UserInfo and adds lng and lat to the request. With normal it registers nothing and
 * reuses the stored position.
 */
package com.xr0085.near2.browse.plugins;

import static com.xr0085.near2.browse.PageTestKit.exec;
import static com.xr0085.near2.browse.PageTestKit.lastUrl;
import static com.xr0085.near2.browse.PageTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.xr0085.near2.browse.Near2WebView;
import com.velnelia.nearapp2.ScreenTestKit;
import com.xr0085.near2.browse.PageTestKit;
import com.xr0085.near2.common.bean.UserInfo;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import standin.Backend;

/** Job 15, GetJson with location: force asks the phone's location, normal reuses the one kept. */
@RunWith(RobolectricTestRunner.class)
public class GetJsonLocationTest {

	@Test
	public void forceThenNormal() throws Exception {
		final Backend backend = ScreenTestKit.backend();
		final Near2WebView web = PageTestKit.open("{url:\"http://127.0.0.1:18080/near2/near.html\",title:\"附近\"}").getWebView();
		ShadowLocationManager lm = shadowOf((LocationManager) web.getContext().getSystemService(Context.LOCATION_SERVICE));
		// The stored position is set to 0,0, so a request carrying 121.5 and 31.25 can only come
		// from the simulated fix.
		UserInfo.getInstance().setLat("0");
		UserInfo.getInstance().setLng("0");

		exec(web, "GetJsonPlugin", "", "{\"url\":\"/api/check-update?location=force\"}", "shops");
		assertEquals(1, lm.getLocationUpdateListeners().size());
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(31.25);
		here.setLongitude(121.5);
		// simulateLocation delivers the fix to the registered listener; the reply comes from a
		// worker thread, so waitFor polls for the shops callback.
		lm.simulateLocation(here);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lastUrl(web).startsWith("javascript:shops(");
			}
		});
		assertEquals(0, lm.getLocationUpdateListeners().size());
		List<String> r = backend.requests();
		assertTrue(r.toString(), r.get(r.size() - 1).contains("location=force&lng=121.5&lat=31.25"));
		assertEquals("31.25", UserInfo.getInstance().getLat());
		assertEquals("121.5", UserInfo.getInstance().getLng());

		// Loading about:blank replaces the last URL, so the second wait cannot pass on the first
		// callback.
		web.loadUrl("about:blank");
		exec(web, "GetJsonPlugin", "", "{\"url\":\"/api/check-update?location=normal\"}", "shops");
		assertEquals(0, lm.getLocationUpdateListeners().size());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lastUrl(web).startsWith("javascript:shops(");
			}
		});
		r = backend.requests();
		assertTrue(r.toString(), r.get(r.size() - 1).contains("location=normal&lng=121.5&lat=31.25"));
	}
}
