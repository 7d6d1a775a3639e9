/*
 * Gets locations from the network provider exactly as its superclass does; nothing is overridden.
 */
package com.xr0085.near2.maps;

import android.content.Context;

import com.xr0085.near2.maps.callback.LocationCallBack;

/**
 * TODO 定位: 和BaiDuLocation一样向手机的定位服务要位置
 */
public class GaodeLocation extends BaiDuLocation {

	public GaodeLocation(Context context, LocationCallBack callBack) {
		super(context, callBack);
	}
}
