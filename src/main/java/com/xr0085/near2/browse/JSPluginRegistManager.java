package com.xr0085.near2.browse;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The plugins pages may call, read from res/xml/pluginconfig.xml: one
 * {@code <plugin name="..." class="..."/>} per plugin.
 */
public class JSPluginRegistManager {

	private static Map<String, String> plugins = new HashMap<String, String>();

	public static void registAllPluginFormXml(Context context) throws XmlPullParserException, IOException {
		XmlResourceParser xrp = context.getResources().getXml(R.xml.pluginconfig);
		try {
			for (int type = xrp.getEventType(); type != XmlPullParser.END_DOCUMENT; type = xrp.next()) {
				if (type == XmlPullParser.START_TAG && xrp.getName().equals("plugin")) {
					plugins.put(xrp.getAttributeValue(null, "name"), xrp.getAttributeValue(null, "class"));
				}
			}
		} finally {
			xrp.close();
		}
	}

	/** The class name registered under name, or null. Reads the file first if nothing is registered. */
	public static String getPluginClassName(Context context, String name) throws XmlPullParserException, IOException {
		if (plugins.isEmpty()) {
			registAllPluginFormXml(context);
		}
		return plugins.get(name);
	}
}
