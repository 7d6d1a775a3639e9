/*
 * Handler subclass whose two constructors forward to Handler, with or without a given Looper.
 */
package com.xr0085.near2.common.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * TODO handler工具类
 */
public class NearHandler extends Handler{
	
	public NearHandler() {
		super();
	}

	public NearHandler(Looper mLooper) {
		super(mLooper);
	}

}
