/*
 * Performs a blocking GET and returns a Bundle. http_status holds the response code. http_body
 * holds the raw body bytes, or the error body for codes of 400 and up. Any failure is printed, and
 * the Bundle comes back with whatever had been set by then, possibly nothing.
 */
package com.xr0085.near2.pay.byqq;

import android.content.Context;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * TODO GET请求: 网址里的中文等按UTF-8编码后发出;
 * 结果Bundle里http_status为状态码(请求失败时没有), http_body为返回内容
 */
public class HttpUtil {
	private Context context;

	public HttpUtil(Context context) {
		this.context = context;
	}

	public Bundle doGet(String url) {
		Bundle bundle = new Bundle();
		try {
			// URI.toASCIIString percent-encodes non-ASCII characters, so URL accepts them.
			HttpURLConnection conn = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			int status = conn.getResponseCode();
			bundle.putInt("http_status", status);
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				in.close();
				bundle.putByteArray("http_body", out.toByteArray());
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bundle;
	}
}
