/*
 * Started service that runs each download on its own thread. onStartCommand checks for storage and
 * builds a notification with a custom progress view. The thread then streams the file to disk,
 * updates the notification at each new whole percent, and finally marks it done or failed. Every
 * start uses notification id 1, so concurrent downloads share one notification.
 */
package com.xr0085.near2.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.xr0085.near2.common.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK (extras Key_App_Name, Key_Down_Url) into the app's external files folder,
 * shows the progress in a notification (layout notification_item), then opens the installer for
 * the file; the finished notification opens it again.
 */
public class UpdateService extends Service {

	private static final int NOTIFY_ID = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String appName = intent.getStringExtra("Key_App_Name");
		final String downUrl = intent.getStringExtra("Key_Down_Url");
		// getExternalFilesDir gives null when shared storage is unavailable; the user is told, and
		// this start is stopped at once.
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			Toast.makeText(this, R.string.insert_card, Toast.LENGTH_SHORT).show();
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final File apk = new File(dir, appName + ".apk");
		final NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel("update", appName, NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, "update");
		} else {
			builder = new Notification.Builder(this);
		}
		final Notification notification = builder.setSmallIcon(R.drawable.ic_launcher).setOngoing(true).build();
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_item);
		views.setImageViewResource(R.id.notificationImage, R.drawable.ic_launcher);
		views.setTextViewText(R.id.notificationTitle, appName + getString(R.string.is_downing));
		// The custom RemoteViews replaces the builder's standard layout; setProgress and finish
		// change only this view and then notify again.
		notification.contentView = views;
		setProgress(nm, notification, 0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					download(downUrl, apk, nm, notification);
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// On Android 12 and later a PendingIntent must state its mutability; this one
					// never needs changing.
					notification.contentIntent = PendingIntent.getActivity(UpdateService.this, 0, install, PendingIntent.FLAG_IMMUTABLE);
					finish(nm, notification, R.string.down_sucess);
					startActivity(install);
				} catch (IOException e) {
					finish(nm, notification, R.string.down_fail);
				}
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	private void download(String downUrl, File apk, NotificationManager nm, Notification notification) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(downUrl).openConnection();
		// Any status other than 200 counts as failure and reaches the down_fail path through the
		// IOException.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		int total = conn.getContentLength(), done = 0, percent = 0, n;
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(apk);
		try {
			byte[] buf = new byte[8192];
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				// Notifies only when the whole percent rises. E.g. with total 2,000,000, done
				// 1,010,000 gives 50, and the next update waits for 51. An unknown length (-1)
				// skips updates, and long arithmetic keeps done*100 from overflowing above about
				// 21 MB.
				if (total > 0 && done * 100L / total > percent) {
					percent = (int) (done * 100L / total);
					setProgress(nm, notification, percent);
				}
			}
		} finally {
			out.close();
			in.close();
		}
	}

	private void setProgress(NotificationManager nm, Notification notification, int percent) {
		notification.contentView.setTextViewText(R.id.notificationPercent, percent + "%");
		notification.contentView.setProgressBar(R.id.notificationProgress, 100, percent, false);
		nm.notify(NOTIFY_ID, notification);
	}

	private void finish(NotificationManager nm, Notification notification, int text) {
		notification.contentView.setTextViewText(R.id.notificationPercent, getString(text));
		// Assigning the flags drops the ongoing flag, so the finished notification can be swiped
		// away and clears when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		nm.notify(NOTIFY_ID, notification);
	}
}
