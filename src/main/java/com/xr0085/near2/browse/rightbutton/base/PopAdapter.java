package com.xr0085.near2.browse.rightbutton.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xr0085.near2.browse.R;

import java.util.List;

/**
 * Rows of the right-button popup (layout item_pop_layout): the item's text with its icon on the
 * left. The inflater argument may be null (the context's own is used).
 */
public class PopAdapter extends BaseAdapter {
	private List<PopItemBean> items;
	private LayoutInflater inflater;

	public PopAdapter(Context context, List<PopItemBean> items, LayoutInflater inflater) {
		this.items = items;
		this.inflater = inflater != null ? inflater : LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pop_layout, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.tv_item_content);
		text.setText(items.get(position).getText());
		text.setCompoundDrawablesWithIntrinsicBounds(items.get(position).getIcon(), 0, 0, 0);
		return convertView;
	}
}
