package com.velnelia.nearapp2.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velnelia.nearapp2.R;
import com.velnelia.nearapp2.scan.zxing.camera.CameraManager;
import com.xr0085.near2.browse.PublicWebviewActivity;
import com.xr0085.near2.browse.rightbutton.impl.URLShare;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫一扫: camera preview with the viewfinder over it; each preview frame is decoded as a QR code
 * until one reads. A TV login code (an http(s) URL whose path names tdcode and whose query has
 * "no") opens TVActivity, another http(s) URL opens PublicWebviewActivity as "sweepbrowse" with
 * the URLShare button, any other text is shown and scanning goes on.
 */
public class ScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private boolean hasSurface;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		CameraManager.init(getApplication());
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		CameraManager.get().closeDriver();
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			CameraManager.get().openDriver(holder);
		} catch (Exception e) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		CameraManager.get().requestPreviewFrame(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/** Decodes the frame (NV21: its Y plane is the luminance); no code in it asks for the next frame. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text = null;
		try {
			text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data,
					size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
		} catch (ReaderException e) {
			// no readable code in this frame
		} finally {
			reader.reset();
		}
		if (text == null) {
			CameraManager.get().requestPreviewFrame(this);
		} else {
			handleResult(text);
		}
	}

	private void handleResult(String text) {
		Uri uri = Uri.parse(text);
		if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
			Intent it;
			String no = uri.getQueryParameter("no");
			if (uri.getPath() != null && uri.getPath().contains("tdcode") && no != null) {
				it = new Intent(this, TVActivity.class);
				it.putExtra("no", no);
			} else {
				it = new Intent(this, PublicWebviewActivity.class);
				try {
					it.putExtra("params", new JSONObject().put("title", "sweepbrowse").put("url", text)
							.put("btnClass", URLShare.class.getName()).toString());
				} catch (JSONException e) {
					return;
				}
			}
			startActivity(it);
			finish();
		} else {
			new AlertDialog.Builder(this).setMessage(text).setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CameraManager.get().requestPreviewFrame(ScanActivity.this);
						}
					}).show();
		}
	}
}
