/*
 * Callback that receives the result of a network availability check as a flag.
 */
package com.xr0085.near2.common.callback;

/**
 * TODO 网络检测
 */
public interface OnCheckNetCallBack {
	
	public void checkNet(boolean isAble);
	
}
