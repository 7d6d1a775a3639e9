/*
 * Parses a three-part dotted version and compares versions part by part.
 */
package com.xr0085.near2.utils;

public class Version {

	int v1 = 0;
	int v2 = 0;
	int v3 = 0;

	public Version(String v) {
		// 3.0.1
		String[] s = v.split("\\.");
		// Input needs at least three numeric parts, or parsing throws.
		v1 = Integer.parseInt(s[0]);
		v2 = Integer.parseInt(s[1]);
		v3 = Integer.parseInt(s[2]);
	}

	public boolean equals(Version v) {
		return v1 == v.v1 && v2 == v.v2 && v3 == v.v3;
	}

	/**
	 * 是否大于参数
	 * */
	public boolean isLarger(Version v) {
		// Parts compare left to right: 3.1.0 is larger than 3.0.9 because 1 > 0 decides before the
		// last part.
		return (v1 > v.v1 || v1 == v.v1 && v2 > v.v2 || v1 == v.v1 && v2 == v.v2 && v3 > v.v3);
	}

	@Override
	public String toString() {
		return "" + v1 + "." + v2 + "." + v3;
	}
}
