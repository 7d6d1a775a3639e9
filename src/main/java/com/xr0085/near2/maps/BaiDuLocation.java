/*
 * Asks the platform LocationManager's network provider for fixes and passes each fix's latitude,
 * then longitude, to the callback, until stopLocation removes the listener.
 */
package com.xr0085.near2.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.xr0085.near2.maps.callback.LocationCallBack;

/**
 * TODO 定位: 向手机的定位服务(网络定位)要位置, 每得到一次位置就把(纬度, 经度)交给回调,
 * 直到stopLocation(); 回调的参数顺序按GetJsonPlugin的用法(getLat, getLng)
 */
public class BaiDuLocation implements LocationMap, LocationListener {
	private LocationManager locationManager;
	private LocationCallBack locationCallBack;

	public BaiDuLocation(Context context, LocationCallBack callBack) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		locationCallBack = callBack;
	}

	@Override
	public void location() {
		// Zero minimum time and distance ask for every update the provider gives. Delivery on the
		// main looper means the callback always runs on the UI thread, whatever thread calls
		// location().
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this, Looper.getMainLooper());
	}

	@Override
	public void stopLocation() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		locationCallBack.getLocation(location.getLatitude(), location.getLongitude());
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
