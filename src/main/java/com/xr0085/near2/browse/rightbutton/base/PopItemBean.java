package com.xr0085.near2.browse.rightbutton.base;

/** One row of the right-button popup: an icon and its text. */
public class PopItemBean {
	private int icon;
	private String text;

	public PopItemBean(int icon, String text) {
		this.icon = icon;
		this.text = text;
	}

	public int getIcon() {
		return icon;
	}

	public String getText() {
		return text;
	}
}
