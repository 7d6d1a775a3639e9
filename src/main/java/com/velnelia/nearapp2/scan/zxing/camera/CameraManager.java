package com.velnelia.nearapp2.scan.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The one camera of the scan screen: opens it into the preview surface and hands single preview
 * frames to a callback. getScreenResolution() is the screen size that ViewfinderView draws from; it
 * stays null until init.
 */
public final class CameraManager {

	private static CameraManager cameraManager;

	private Point screenResolution;
	private Camera camera;

	public static CameraManager get() {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
		return cameraManager;
	}

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		get().screenResolution = new Point(dm.widthPixels, dm.heightPixels);
	}

	public Point getScreenResolution() {
		return screenResolution;
	}

	/** Opens the back camera (once) and starts its preview on the holder's surface. */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
		}
		camera.setPreviewDisplay(holder);
		camera.startPreview();
	}

	/** The next preview frame goes to the callback (once). */
	public void requestPreviewFrame(Camera.PreviewCallback callback) {
		if (camera != null) {
			camera.setOneShotPreviewCallback(callback);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
