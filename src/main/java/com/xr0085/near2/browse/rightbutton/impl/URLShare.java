/*
 * Offers a three-entry popup menu for sharing the current page. The entries post the page to the
 * server with an optional note, pass it to the system share chooser, or open it in an external
 * browser. The page address and title come from the plugin's "url" and "title" parameters. The
 * first entry shows a dialog held in the dialog field, and the request started by its confirm
 * button closes that same dialog when it finishes.
 */
package com.xr0085.near2.browse.rightbutton.impl;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.xr0085.near2.browse.R;
import com.xr0085.near2.browse.rightbutton.base.MenusBasePlugin;
import com.xr0085.near2.browse.rightbutton.base.PopItemBean;
import com.xr0085.near2.common.bean.UserInfo;
import com.xr0085.near2.common.cache.Cache;
import com.xr0085.near2.common.cache.NearHttpClient;
import com.xr0085.near2.common.cache.NearHttpResponseHandler;
import com.xr0085.near2.common.callback.OnCheckNetCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class URLShare extends MenusBasePlugin {

	/**
	 * Assigned by dialogShow and replaced on each call. It is dismissed both by the cancel button
	 * and by the finished share request.
	 */
	private Dialog dialog;

	@Override
	public List<PopItemBean> getPopItems() {
		// Order matters because onItemClick switches on position: indexes 0, 1 and 2 must stay the
		// dialog share, the system share and the browser entries.
		List<PopItemBean> items = new ArrayList<PopItemBean>();
		items.add(new PopItemBean(R.drawable.icon_share, "分享到附近生活"));
		items.add(new PopItemBean(R.drawable.icon_share2, "分享到其他"));
		items.add(new PopItemBean(R.drawable.icon_browse, "在浏览器中打开"));
		return items;
	}

	@Override
	public AdapterView.OnItemClickListener itemClickListener(final Context context) {
		return new AdapterView.OnItemClickListener() {
			// Fetched once when the listener is built; url and title are looked up in it on every
			// click.
			Map<String, String> params = getParamsMap();
			PopupWindow mPopupWindow = getPopupWindow();
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String url = params.get("url");
				String urltitle = params.get("title");
				mPopupWindow = getPopupWindow();// made after this listener, so read on each click
				// The menu is closed before any action so it does not stay on screen over the
				// dialog, chooser or browser.
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				switch (position) {
				case 0:
					dialogShow(context, url, urltitle);
					break;
				case 1:
					systemShare(context, url, urltitle);
					break;
				case 2:
					BrowserOpen(context, url);
					break;
				}
			}
		};
	}

	private void systemShare(Context context, String url, String titleText) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Lets the chooser start from a Context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Title and address are joined with no separator, so title "Page" and url "u" give the
		// text "Pageu".
		intent.putExtra(Intent.EXTRA_TEXT, titleText + url);
		intent.putExtra(Intent.EXTRA_SUBJECT, titleText);
		intent.setType("text/plain");
		context.startActivity(Intent.createChooser(intent, "分享到"));
	}

	@SuppressLint("CutPasteId")
	protected void dialogShow(final Context context, final String url,
			final String titleText) {
		dialog = new Dialog(context, R.style.dialog1);
		dialog.setContentView(R.layout.share_url_dialog);
		TextView title = (TextView) dialog
				.findViewById(R.id.Browser_share_title);
		TextView yes = (TextView) dialog.findViewById(R.id.Browser_share_yes);
		TextView no = (TextView) dialog.findViewById(R.id.Browser_share_no);
		final EditText content = (EditText) dialog
				.findViewById(R.id.Browser_share_content);
		title.setText(titleText);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays open at this point; only the finished request dismisses it.
				share(context, url, content.getText().toString());
			}
		});
		dialog.show();
	}

	protected void share(final Context context, final String url,
			final String content) {
		RequestParams rps = new RequestParams();
		rps.put("url", url);
		// An empty note is left out, so then only url is sent.
		if (!TextUtils.isEmpty(content)) {
			rps.put("content", content);
		}
		// Sends a GET to the publish address with the session id appended to it. The handler
		// closes the dialog when the request finishes.
		NearHttpClient.get(context, Cache.instance().publish
				+ UserInfo.getInstance().getJessionid(), rps,
				new NearHttpResponseHandler(
						true) {
					@Override
					public void onFinish() {
						super.onFinish();
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}

					@SuppressLint("ShowToast")
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// Only a "_status" of "success" counts as shared; a null response or any
						// other status shows the failure toast.
						if (response != null
								&& "success".equals(response
										.optString("_status"))) {
							Toast.makeText(context, "分享成功！", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(context, "分享失败！", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, new OnCheckNetCallBack() {

					@Override
					public void checkNet(boolean isConnect) {
						// Only a missing connection is reported to the user here.
						if (!isConnect) {
							Toast.makeText(context, com.velnelia.nearapp2.R.string.net_error,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	protected void BrowserOpen(Context context,String address){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(address));
		context.startActivity(intent);
	}

}
