package com.xr0085.near2.common.bean;

import org.json.JSONObject;

/**
 * The signed-in user. GetUserInfo hands its fields to the page as JSON (Gson), and
 * StartActivityPlugin.updateUserInfo sets text and photo by name, so the field names are part of the
 * page API.
 * parseUser reads the login reply: {"_status":"success","data":{"id","name","text","photo",
 * "vendor","mdevid","jsessionid"}}.
 */
public class UserInfo {

	private static UserInfo instance = new UserInfo();

	/** "true" while signed in */
	private String login;
	private String id;
	/** login name (the phone number) */
	private String name;
	/** nick name */
	private String text;
	private String photo;
	private boolean vendor;
	/** the push device id the server has bound to this user */
	private String mdevid;
	/** starts empty so that URLs built before the login carry no session */
	private String jessionid = "";
	private int cartNumber;
	/** "0" until a location is known (GetJsonPlugin compares with "0") */
	private String lat = "0";
	private String lng = "0";

	public static UserInfo getInstance() {
		return instance;
	}

	public void parseUser(JSONObject response) {
		JSONObject data = response.optJSONObject("data");
		login = "true";
		id = data.optString("id");
		name = data.optString("name");
		text = data.optString("text");
		photo = data.optString("photo", null);
		vendor = data.optBoolean("vendor");
		mdevid = data.optString("mdevid");
		jessionid = data.optString("jsessionid");
	}

	/** Forgets the signed-in user; the location stays. */
	public void logout() {
		login = "false";
		id = name = text = photo = mdevid = null;
		vendor = false;
		jessionid = "";
		cartNumber = 0;
	}

	public String getLogin() {
		return login;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	public String getPhoto() {
		return photo;
	}

	public boolean isVendor() {
		return vendor;
	}

	public String getMdevid() {
		return mdevid;
	}

	public String getJessionid() {
		return jessionid;
	}

	public void setJessionid(String jessionid) {
		this.jessionid = jessionid;
	}

	public int getCartNumber() {
		return cartNumber;
	}

	public void setCartNumber(int cartNumber) {
		this.cartNumber = cartNumber;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
