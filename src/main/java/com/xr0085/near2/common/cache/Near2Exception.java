/*
 * Checked exception for the app's own errors; NearHttpTextResponseHandler wraps a server-reported
 * message in it and passes it to onFailure.
 */
package com.xr0085.near2.common.cache;

public class Near2Exception extends Exception{
	

	private static final long serialVersionUID = 2591420366073766268L;

	public Near2Exception() {
		super();
	}
	
	public Near2Exception(String msg){
		super(msg);
	}
	
	public Near2Exception(String msg,Throwable cause){
		super(msg,cause);
	}
	
	public Near2Exception(Throwable cause){
		super(cause);
	}
}
