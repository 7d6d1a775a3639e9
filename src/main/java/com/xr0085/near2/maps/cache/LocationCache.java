package com.xr0085.near2.maps.cache;

/**
 * TODO 地图标识
 */
public class LocationCache {
	/** 百度标识 **/
	public static final int BAIDU = 111;
	/** 高德标识 **/
	public static final int GAODE = 222;
}
