/*
 * Picks a locator by map id, starts it, and keeps it so it can be stopped later.
 */
package com.xr0085.near2.maps;

import android.content.Context;

import com.xr0085.near2.maps.cache.LocationCache;
import com.xr0085.near2.maps.callback.LocationCallBack;

/**
 * TODO 定位使用指定地图
 */
public class Near2Location {
	private Context context;
	private LocationMap locationMap;

	/**
	 * 注册
	 * @param c
	 */
	public Near2Location(Context c) {
		context = c;
	}

	/**
	 * 注册
	 * @param id
	 * 地图id
	 */
	public void requestLocation(int id, LocationCallBack locationCallBack) {
		// Only BAIDU and GAODE create a locator. For any other id the field keeps the locator from
		// an earlier call, if there was one.
		switch (id) {
		case LocationCache.BAIDU:
			locationMap = new BaiDuLocation(context, locationCallBack);
			break;
		case LocationCache.GAODE:
			locationMap = new GaodeLocation(context, locationCallBack);
			break;
		default:
			break;
		}

		if (locationMap != null) {
			locationMap.location();
		}
	}

	/**
	 * 停止定位
	 */
	public void stopLocation() {
		// Acts only on the locator kept from the latest call.
		if (locationMap != null) {
			locationMap.stopLocation();
		}
	}

}
