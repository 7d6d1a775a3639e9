package com.xr0085.near2.common.bean;

/** This device's push registration id (PushMsgReceiver sets it when the push service hands it over). */
public class DeviceInfo {

	private static DeviceInfo instance = new DeviceInfo();

	private String id;

	public static DeviceInfo getInstance() {
		return instance;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
