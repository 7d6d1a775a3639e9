/*
 * Sets up the right side of a web view activity's title bar. Subclasses either return views from
 * getRightBtn, which are added to the title layout, or return null, in which case the more button
 * is shown. Clicking that button opens a popup list of getPopItems. The popup window is built once
 * and cached in mPopupWindow; it is rebuilt only after the back key or a touch has dismissed it
 * and cleared the field.
 */
package com.xr0085.near2.browse.rightbutton.base;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velnelia.nearapp2.R;
import com.xr0085.near2.browse.PublicWebviewActivity;
import com.xr0085.near2.utils.VeDate;

import java.util.List;
import java.util.Map;

public abstract class RightButtonPlugin {
	private Context context;
	private Map<String,String> paramsMap;
	private PopupWindow mPopupWindow;

	public Map<String, String> getParamsMap() {
		return paramsMap;
	}

	public void setParamsMap(Map<String, String> paramsMap) {
		this.paramsMap = paramsMap;
	}
	public PopupWindow getPopupWindow() {
		return mPopupWindow;
	}

	/**
	 * Must run before the more button is clicked, since the click handler and popup use the
	 * context saved here.
	 */
	public void initRightButtons(PublicWebviewActivity ac){
		this.context=ac;
		//获取设置的按钮，如果设置了按钮，不显示菜单
		View[] btns = getRightBtn(context);
		// Null is the signal to use the menu; an empty array shows nothing.
		if(btns==null){
			ImageButton moreBtn=(ImageButton)ac.findViewById(R.id.webview_right_more);
			moreBtn.setVisibility(View.VISIBLE);
			moreBtn.setBackgroundResource(com.xr0085.near2.browse.R.drawable.button_bg);
	        moreBtn.setClickable(true);
	        moreBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<PopItemBean> list =getPopItems();
					PopAdapter pA = new PopAdapter(context, list, null);
					// The popup is offset 0 horizontally, and the item count sets its height.
					showListPopWindow(context, com.xr0085.near2.browse.R.layout.pop_list_layout, v,itemClickListener(context), pA, list.size(), 0, ViewGroup.LayoutParams.WRAP_CONTENT);
				}
			});
		}else{
			RelativeLayout layout=(RelativeLayout)ac.findViewById(R.id.webview_title);
			for (int i = 0; i <btns.length; i++) {
				View v=btns[i];
				v.setBackgroundResource(com.xr0085.near2.browse.R.drawable.button_bg);
				v.setClickable(true);
				layout.addView(v);
			}
		}
	}
	/**
	 * 构建右侧弹窗菜单，如果设置按钮不为空，则不构建该列表
	 */
	public abstract List<PopItemBean> getPopItems();
	/**
	 * 获取右侧导航栏上的按钮
	 */
	public abstract View[] getRightBtn(Context context);
	/**
	 * 弹窗菜单的按钮点击事件
	 */
	public abstract AdapterView.OnItemClickListener itemClickListener(Context context);
	private void showListPopWindow(final Context context, final int layoutId,
			View parent, final AdapterView.OnItemClickListener listener,
			BaseAdapter adapter, final int itemNum, final int x, final int y) {

		// While a window exists, the adapter, listener and item count passed in are not used; the
		// cached list keeps its first contents.
		if (mPopupWindow == null) {
			View view = LayoutInflater.from(context).inflate(layoutId, null,
					false);
			view.setFocusable(true); 
			view.setFocusableInTouchMode(true);
			ListView lv = (ListView) view.findViewById(com.xr0085.near2.browse.R.id.lv_pop_list);
			lv.setOnItemClickListener(listener);
			lv.setAdapter(adapter);
			// Width is 150 dp. Height is 52 dp per item, so 3 items give 156 dp, converted by
			// VeDate.dip2px.
			mPopupWindow = new PopupWindow(view, VeDate.dip2px(context, 150),
					VeDate.dip2px(context, itemNum * 50 + itemNum * 2), true);
			// Lets an item listener reach the window through the ListView's tag.
			lv.setTag(mPopupWindow);
			mPopupWindow.showAsDropDown(parent, x, y);
			mPopupWindow.update();
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);
			view.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean isback=false;
					if(keyCode==KeyEvent.KEYCODE_BACK){
						// Clearing the field makes the next click build a new window.
						mPopupWindow.dismiss();
						mPopupWindow = null;
						isback=true;
					}
					return isback;
				}
				
			});
			view.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
						mPopupWindow = null;
					}
					// Returning false leaves the touch unconsumed, so it is still passed on after
					// the window is closed.
					return false;
				}
				
			});
		} else {
			// An existing window that is not showing (closed after an item) is shown again.
			if (!mPopupWindow.isShowing()) {
				mPopupWindow.showAsDropDown(parent, x, y);
				mPopupWindow.update();
			}
		}

	}
}
