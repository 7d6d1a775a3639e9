/*
 * Robolectric tests of the QR scanner. openScan builds ScanActivity and fires its surface
 * callbacks. frame takes the camera from CameraManager and feeds it one NV21 preview frame with a
 * QR code drawn into the luma plane, so the real decoder runs. The tests check where each kind of
 * code leads: a TV login code opens TVActivity, which confirms the login on the Backend. Plain
 * text shows a dialog while scanning goes on, and a web address opens PublicWebviewActivity, whose
 * more menu then shares, opens or sends the page.
 */
package com.velnelia.nearapp2.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velnelia.nearapp2.R;
import com.velnelia.nearapp2.ScreenTestKit;
import com.velnelia.nearapp2.scan.zxing.camera.CameraManager;
import com.xr0085.near2.browse.Near2WebView;
import com.xr0085.near2.browse.PublicWebviewActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

	private ScanActivity scan;

	/** Opens the scan screen and gives it its preview surface, as the window does. */
	private void openScan() {
		scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
		// Robolectric does not create the surface, so each callback registered on the fake holder
		// is given surfaceCreated by hand.
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(preview.getHolder());
		}
	}

	/** The camera delivers one preview frame (NV21) showing text as a QR code, or a blank frame for null. */
	private void frame(String text) throws Exception {
		// The camera field is private, so reflection reads it from the CameraManager singleton
		// after openScan has run.
		Field f = CameraManager.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(CameraManager.get());
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 is a full-size luma plane followed by a half-size chroma block: 640 × 480 gives
		// 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// Filling every byte with 255 gives a white luma plane; a null text leaves the frame
		// blank.
		Arrays.fill(nv21, (byte) 255);
		if (text != null) {
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
					Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
			// Centers the 300-pixel code; the preview must be at least 300 pixels in each
			// direction for the index to stay inside the plane.
			int left = (size.width - 300) / 2, top = (size.height - 300) / 2;
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					if (qr.get(x, y)) {
						// Dark modules become luma 0; only the luma plane is touched.
						nv21[(top + y) * size.width + left + x] = 0;
					}
				}
			}
		}
		// Delivers the frame to the registered preview callback, as the camera would.
		shadowOf(camera).invokePreviewCallback(nv21);
	}

	@Test
	public void aTvLoginCodeOpensTheTvScreenWhichLogsTheTvIn() throws Exception {
		Backend b = ScreenTestKit.backend();
		ScreenTestKit.signIn(b, "13800000020", "tv", false);
		String code = b.tdcode();
		// Everything after no= is the code number; for example, a code ending in ?no=ab gives ab.
		String no = code.substring(code.indexOf("no=") + 3);
		openScan();
		frame(code);
		// A TV code starts TVActivity with that number and finishes the scanner.
		Intent tv = shadowOf(scan).getNextStartedActivity();
		assertEquals(TVActivity.class.getName(), tv.getComponent().getClassName());
		assertEquals(no, tv.getStringExtra("no"));
		assertTrue(scan.isFinishing());

		TVActivity tvScreen = Robolectric.buildActivity(TVActivity.class, tv).setup().get();
		// Confirm sends the TV login; the test waits for the screen to finish, then checks that
		// the Backend tied the number to this user.
		tvScreen.findViewById(R.id.TCLConfirm).performClick();
		for (int i = 0; i < 200 && !tvScreen.isFinishing(); i++) {
			ScreenTestKit.idle();
		}
		assertEquals("13800000020", b.tdcodeUser(no));
		assertEquals("电视端登录成功", ShadowToast.getTextOfLatestToast());
	}

	/** Taps the page's "more" button; gives the list of the popup it shows. */
	private static ListView more(PublicWebviewActivity page) {
		page.findViewById(R.id.webview_right_more).performClick();
		// The popup is found through the application shadow as the latest one shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (ListView) popup.getContentView().findViewById(R.id.lv_pop_list);
	}

	/** Job 20 (scan a web page) and job 16 (share its URL from the page's "more" menu). */
	@Test
	public void aWebAddressOpensThePublicPageToShareAndOtherTextIsShownWhileScanningGoesOn() throws Exception {
		final Backend b = ScreenTestKit.backend();
		ScreenTestKit.signIn(b, "13800000016", "小红", false);
		openScan();
		frame(null);
		// A blank frame decodes to nothing and starts nothing.
		assertNull(shadowOf(scan).getNextStartedActivity());
		frame("附近生活 no=1");
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("附近生活 no=1", shadowOf(shown).getMessage().toString());
		assertFalse(scan.isFinishing());
		// The positive button dismisses the text dialog, and the next frame is still decoded.
		shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// a tdcode path without "no" is a web page too
		String url = "https://127.0.0.1:18080/near2/tdcode/help.html?id=3";
		frame(url);
		Intent page = shadowOf(scan).getNextStartedActivity();
		assertEquals(PublicWebviewActivity.class.getName(), page.getComponent().getClassName());
		// The page activity takes a JSON params string holding a fixed title value and the scanned
		// URL.
		JSONObject params = new JSONObject(page.getStringExtra("params"));
		assertEquals("sweepbrowse", params.getString("title"));
		assertEquals(url, params.getString("url"));
		assertTrue(scan.isFinishing());
		PublicWebviewActivity web = Robolectric.buildActivity(PublicWebviewActivity.class, page).setup().get();
		Near2WebView view = web.getWebView();
		assertEquals(url, shadowOf(view).getLastLoadedUrl());

		// the page reports its title, which the share items take
		shadowOf(view).getWebChromeClient().onReceivedTitle(view, "好页");
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		ListView list = more(web);
		// There are three items: 0 opens the share dialog, 1 sends through a chooser and 2 opens a
		// browser.
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("好页", ((TextView) d.findViewById(R.id.Browser_share_title)).getText().toString());
		((EditText) d.findViewById(R.id.Browser_share_content)).setText("值得一看");
		d.findViewById(R.id.Browser_share_yes).performClick();
		// Sharing posts a tweet to the Backend with the URL and the typed content; it is polled
		// because the reply is asynchronous.
		for (int i = 0; i < 200 && b.tweets().isEmpty(); i++) {
			ScreenTestKit.idle();
		}
		assertEquals(url, b.tweets().get(0).get("url"));
		assertEquals("值得一看", b.tweets().get(0).get("content"));

		// the menu opens again after a choice
		more(web).performItemClick(null, 2, 2);
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		Intent browser = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(url, browser.getDataString());
		more(web).performItemClick(null, 1, 1);
		// The started intent is a chooser, so the send intent is its EXTRA_INTENT; its text is the
		// title followed directly by the URL.
		Intent send = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("好页" + url, send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
