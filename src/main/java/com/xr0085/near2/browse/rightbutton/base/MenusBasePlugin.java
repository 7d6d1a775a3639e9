/*
 * Base for plugins that use a popup menu. getRightBtn returns null, which makes initRightButtons
 * show the more button; subclasses supply the items and the item listener.
 */
package com.xr0085.near2.browse.rightbutton.base;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.Button;

import java.util.List;

public abstract class MenusBasePlugin extends RightButtonPlugin{
	@Override
	public Button[] getRightBtn(Context context) {
		return null;
	}
	@Override
	public abstract List<PopItemBean> getPopItems();
	@Override
	public abstract AdapterView.OnItemClickListener itemClickListener(Context context);
}
