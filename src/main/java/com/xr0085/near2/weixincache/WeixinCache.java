/*
 * Holds a single static string-to-string map shared by all callers.
 */
package com.xr0085.near2.weixincache;

import java.util.HashMap;
import java.util.Map;

public class WeixinCache {
	public static Map<String, String> map = new HashMap<String, String>();
}
