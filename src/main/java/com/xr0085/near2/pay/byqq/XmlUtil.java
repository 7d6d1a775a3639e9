/*
 * Flattens a two-level XML reply into a map from each child of the root to its trimmed text, using
 * a pull parser and a depth counter. Any parser error is wrapped in ParseException.
 */
package com.xr0085.near2.pay.byqq;

import android.util.Xml;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * TODO 解析XML返回: 根节点下每个子节点的名字和文字放进Map
 */
public class XmlUtil {

	public static Map<String, String> parse(String xml) throws ParseException {
		Map<String, String> map = new HashMap<String, String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int depth = 0;
			String name = null;
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG) {
					depth++;
					// Only depth-2 elements are kept: <xml><code>0</code><msg>ok</msg></xml> gives
					// code=0 and msg=ok, while a deeper element clears name and its text is
					// skipped.
					name = depth == 2 ? parser.getName() : null;
				} else if (type == XmlPullParser.TEXT && name != null) {
					map.put(name, parser.getText().trim());
				} else if (type == XmlPullParser.END_TAG) {
					depth--;
					name = null;
				}
			}
		} catch (Exception e) {
			throw new ParseException(e);
		}
		return map;
	}

	public static class ParseException extends Exception {
		private static final long serialVersionUID = 1L;

		public ParseException(Throwable cause) {
			super(cause);
		}
	}
}
