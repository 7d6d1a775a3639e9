/*
 * Runs Near2Location against Robolectric's location manager. The test requests locations with
 * LocationCache.GAODE and a callback, feeds one simulated fix, stops locating, and then feeds a
 * second fix. Only the first fix may reach the callback, so stopLocation must detach the listener
 * before later fixes arrive.
 */
package com.xr0085.near2.maps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.xr0085.near2.maps.cache.LocationCache;
import com.xr0085.near2.maps.callback.LocationCallBack;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** Locating hands (lat, lng) on each fix until stopped. */
@RunWith(RobolectricTestRunner.class)
public class Near2LocationTest {

	@Test
	public void locatesUntilStopped() {
		Context c = RuntimeEnvironment.getApplication();
		ShadowLocationManager lm = shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE));
		final List<String> got = new ArrayList<String>();
		Near2Location location = new Near2Location(c);
		location.requestLocation(LocationCache.GAODE, new LocationCallBack() {
			public void getLocation(Double lat, Double lng) {
				got.add(lat + "," + lng);
			}
		});
		lm.simulateLocation(at(30.5, 114.25));
		// Idling the main looper delivers the queued fix to the callback before stopLocation is
		// called.
		shadowOf(Looper.getMainLooper()).idle();
		location.stopLocation();
		lm.simulateLocation(at(31.0, 115.0));
		shadowOf(Looper.getMainLooper()).idle();
		// Each entry is built as lat + "," + lng, so 30.5 and 114.25 give "30.5,114.25", and the
		// second fix leaves no entry.
		assertEquals("[30.5,114.25]", got.toString());
	}

	private static Location at(double lat, double lng) {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		return l;
	}
}
