/*
 * Wraps a URL string that grows through chainable calls to StringUtils.URLAddPar.
 */
package com.xr0085.near2.utils;

public class UrlString {

	public UrlString(String url) {
		this.url = url;
	}

	public UrlString addPar(String parameters) {
		url = StringUtils.URLAddPar(url, parameters);
		return this;
	}

	@Override
	public String toString() {
		return url;
	}

	private String url = "";
}
