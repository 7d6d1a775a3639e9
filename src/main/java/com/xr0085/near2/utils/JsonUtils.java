/*
 * Wraps a JSONObject parsed from a string, which throws JSONException when the string is
 * malformed. Keys are read with fallbacks instead of exceptions: null for absent objects and
 * arrays, and an empty string, 0, 0.0 or false for missing or unconvertible values.
 */
package com.xr0085.near2.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	private JSONObject jsonObject;

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	/**
	 * @param data
	 *            需要解析的JSON字符串
	 * */
	public JsonUtils(String data) throws JSONException {
		jsonObject = new JSONObject(data);
	}

	public JSONObject getJsonObject(String key) throws JSONException {
		if (jsonObject.has(key) && !jsonObject.isNull(key)) {
			// The cast throws ClassCastException if the value under key is not a JSON object.
			JSONObject object = (JSONObject) jsonObject.opt(key);
			if (object != null)
				return object;
		}
		return null;
	}

	public boolean getBoolean(String key) throws JSONException {
		return jsonObject.optBoolean(key);
	}

	public String getString(String key) {
		if (jsonObject.has(key)) {
			String s = jsonObject.optString(key);
			if (s != null)
				return s;
		}
		return "";
	}

	public JSONArray getJSONArray(String key) {
		if (jsonObject.has(key)) {
			JSONArray array = jsonObject.optJSONArray(key);
			if (array != null)
				return array;
		}
		return null;
	}

	public int getInt(String key) {
		if (jsonObject.has(key)) {
			// optInt converts numeric strings, so "5" gives 5, and it yields 0 when the conversion
			// fails.
			int optInt = jsonObject.optInt(key);
			if (optInt != 0)
				return optInt;
		}
		return 0;
	}

	public double getDouble(String key) {
		if (jsonObject.has(key)) {
			double optDouble = jsonObject.optDouble(key);
			if (optDouble != 0)
				return optDouble;
		}
		return 0.0d;
	}
}
