/*
 * Base for plugins that put their own views in the title bar. The popup-menu hooks return null, so
 * subclasses only supply getRightBtn.
 */
package com.xr0085.near2.browse.rightbutton.base;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

public abstract class ButtonsBasePlugin extends RightButtonPlugin{
	@Override
	public List<PopItemBean> getPopItems() {
		return null;
	}
	@Override
	public AdapterView.OnItemClickListener itemClickListener(Context context) {
		return null;
	}
	
	@Override
	public abstract View[] getRightBtn(Context context);
}
