/*
 * Keeps one loading Dialog per Context in a static map. showDialog creates or reuses it, sets the
 * text and cancelability, shows it and starts the spinner animation; hideDialog removes and
 * dismisses it.
 */
package com.xr0085.near2.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.xr0085.near2.common.R;

import java.util.HashMap;
import java.util.Map;

/** The loading dialog: at most one per context (a second show updates its text). */
public class CustomProgressDialog {

	/**
	 * Keyed by the Context object itself; an entry stays until hideDialog is called with the same
	 * context.
	 */
	private static Map<Context, Dialog> dialogs = new HashMap<Context, Dialog>();

	public static void showDialog(Context context, String msg, boolean cancelable) {
		Dialog dialog = dialogs.get(context);
		if (dialog == null) {
			dialog = new Dialog(context, R.style.DialogStyle);
			dialog.setContentView(R.layout.loading_dialog);
			dialogs.put(context, dialog);
		}
		((TextView) dialog.findViewById(R.id.tipTextView)).setText(msg);
		dialog.setCancelable(cancelable);
		dialog.show();
		// The animation starts after show and again on every call, so repeated shows restart it.
		dialog.findViewById(R.id.loading_img).startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
	}

	/** Closes the context's dialog; from a worker thread it is closed on the main thread. */
	public static void hideDialog(final Context context) {
		Runnable hide = new Runnable() {
			@Override
			public void run() {
				Dialog dialog = dialogs.remove(context);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			hide.run();
		} else {
			new Handler(Looper.getMainLooper()).post(hide);
		}
	}
}
