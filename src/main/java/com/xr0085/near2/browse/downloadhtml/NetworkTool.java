package com.xr0085.near2.browse.downloadhtml;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain HTTP GETs for the HTML update: a text body, or a file saved with progress. */
public class NetworkTool {

	/** The body of url as UTF-8 text. */
	public static String getContent(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(conn.getInputStream(), out, -1, null);
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** Saves url to path, reporting the percent done (when the length is known), then finish. */
	public static void DownloadFile(String url, String path, MessageHandler handler) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			OutputStream out = new FileOutputStream(path);
			try {
				copy(conn.getInputStream(), out, conn.getContentLength(), handler);
			} finally {
				out.close();
			}
		} finally {
			conn.disconnect();
		}
		handler.sendFinishMessage();
	}

	/** Copies in to out and closes in; with a length above 0 and a handler, reports percent done. */
	static void copy(InputStream in, OutputStream out, long length, MessageHandler handler) throws IOException {
		try {
			byte[] buf = new byte[8192];
			long done = 0;
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				done += n;
				if (handler != null && length > 0) {
					handler.sendProgressMessage((int) (done * 100 / length));
				}
			}
		} finally {
			in.close();
		}
	}
}
