/*
 * Feeds a ListView one single-choice row per array element. This adapter sets no checked state;
 * that is left to the list's choice mode.
 */
package com.syvodor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Single-choice rows, each showing its element's toString().
 */
public class SingleChoicesAdapter extends BaseAdapter {
	private final Context mContext;
	private final Object[] mItems;

	public SingleChoicesAdapter(Context context, Object[] items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The platform layout's root is a CheckedTextView, a TextView, so the cast below
			// holds. String.valueOf turns a null element into the text "null".
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
		}
		((TextView) convertView).setText(String.valueOf(mItems[position]));
		return convertView;
	}
}
