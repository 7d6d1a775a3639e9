/*
 * Common start and stop operations that each map provider's locator implements.
 */
package com.xr0085.near2.maps;

/**
 * TODO 定位公共方法
 */
public interface LocationMap {

	public void location();

	public void stopLocation();
}
