/*
 * Callback that reports, as a single flag, whether a newer version is available.
 */
package com.xr0085.near2.common.callback;

/**
 * TODO 是否为最新版本
 */
public interface APKUpdateCallBack {
	public void hasNewVersion(boolean hasNew);
}
