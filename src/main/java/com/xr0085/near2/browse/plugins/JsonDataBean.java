/*
 * Holds JSON strings by key for page script: setJson stores them, and getJson, the only method
 * exposed to JavaScript, hands each one out once by removing it.
 */
package com.xr0085.near2.browse.plugins;

import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

public class JsonDataBean {

    public Map<String, String> jsonMap = new HashMap<String, String>();
    
    @JavascriptInterface
    public String getJson(String key) {
        synchronized(jsonMap) {
            return jsonMap.remove(key);
        }
    }
    
    public void setJson(String key, String json) {
        synchronized(jsonMap) {
            // A null json is stored as an empty string, so getJson returns null only for a key
            // never set or already taken.
            jsonMap.put(key, json == null ? "" : json);
        }
    }

}
