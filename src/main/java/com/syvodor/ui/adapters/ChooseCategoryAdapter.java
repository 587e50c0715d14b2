/*
 * Feeds a ListView one text row per filter, showing each Filter's getName(). The list passed in is
 * kept by reference, so a caller that changes it must call notifyDataSetChanged to refresh the
 * rows.
 */
package com.syvodor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvodor.model.Filter;

import java.util.ArrayList;

/**
 * Rows of child filters, each showing the filter's display name.
 */
public class ChooseCategoryAdapter extends BaseAdapter {
	private final Context mContext;
	private final ArrayList<Filter> mFilters;

	public ChooseCategoryAdapter(Context context, ArrayList<Filter> filters) {
		mContext = context;
		mFilters = filters;
	}

	@Override
	public int getCount() {
		return mFilters.size();
	}

	@Override
	public Filter getItem(int position) {
		return mFilters.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids do not stay with a filter if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as is. The platform layout's root is a TextView, which is
			// why the cast below holds.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mFilters.get(position).getName());
		return convertView;
	}
}
