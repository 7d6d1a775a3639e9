/*
 * Loads bitmaps from URLs with an in-memory cache of soft references. loadImage returns a
 * still-cached bitmap at once. Otherwise it returns null, downloads the image on a new thread with
 * getImageFromUrl, stores it, and delivers it to the caller's ImageCallBack through a handler made
 * for that call. The map is concurrent because worker threads write to it.
 */
package com.xr0085.near2.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.xr0085.near2.common.R;
import com.xr0085.near2.common.handler.NearHandler;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AsyncLoadImage {
	/**
	 * Soft references let the garbage collector drop bitmaps, so a key that is present can still
	 * yield null and trigger a new download.
	 */
	private Map<String, SoftReference<Bitmap>> mImageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	private Context mContext;

	public AsyncLoadImage(Context c) {
		mContext = c;
	}

	public Bitmap loadImage(final String imageUrl, final ImageCallBack imageCallBack) {
		Bitmap result = null;

		if (mImageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> imageSf = mImageCache.get(imageUrl);
			result = imageSf.get();
			if (result != null) {
				return result;
			}
		}

		// what 1 carries the bitmap, which is null when the download failed. what 22 means there
		// is no network and only shows a toast, with no callback.
		final Handler handler = new NearHandler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					imageCallBack.imageCallBack((Bitmap) msg.obj, imageUrl);
					break;
				case 22:
					Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				if (HttpUtils.isNetworkConnected(mContext)) {
					Bitmap image = getImageFromUrl(imageUrl);
					// A failed download is cached as a reference to null, so the next call for
					// that URL downloads again.
					mImageCache.put(imageUrl, new SoftReference<Bitmap>(image));
					Message msg = handler.obtainMessage(1, image);
					handler.sendMessage(msg);
				} else {
					handler.sendMessage(handler.obtainMessage(22));
				}
			}
		}).start();
		return result;
	}

	/**
	 * Uses 5000 ms connection and read timeouts, and returns null on a non-200 status or on an I/O
	 * or protocol error. The connection manager is shut down on every path.
	 */
	private Bitmap getImageFromUrl(String imageUrl) {
		Bitmap result = null;
		HttpGet req = new HttpGet(imageUrl);
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		HttpClient client = new DefaultHttpClient(params);
		HttpResponse resp;
		try {
			resp = client.execute(req);
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = resp.getEntity();
				result = BitmapFactory.decodeStream(entity.getContent());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	public interface ImageCallBack {
		public void imageCallBack(Bitmap image, String url);
	}
}
