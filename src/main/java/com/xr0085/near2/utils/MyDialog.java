/*
 * A Dialog with the given theme whose content is fixed to the update_version layout at
 * construction; it adds no behaviour of its own.
 */
package com.xr0085.near2.utils;

import android.app.Dialog;
import android.content.Context;

import com.xr0085.near2.common.R;

/** The new-version dialog (layout update_version); APKUpdateUtils fills and wires its views. */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.update_version);
	}
}
