/*
 * Callback that receives a resolved position as latitude and longitude.
 */
package com.xr0085.near2.maps.callback;

/**
 * TODO 定位回调
 */
public interface LocationCallBack {
	
	public void getLocation(Double latitude, Double longitude);
	
}
