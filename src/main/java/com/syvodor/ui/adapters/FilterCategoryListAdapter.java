/*
 * Lists filter categories by friendly name in recycled rows, painting the row at the selected
 * position grey and every other row white. The caller moves the highlight with setSelectedItem,
 * which redraws the visible rows.
 */
package com.syvodor.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvodor.R;
import com.syvodor.model.Filter;

import java.util.ArrayList;

public class FilterCategoryListAdapter extends BaseAdapter {

	private ArrayList<Filter> data;
	private Context mContext;
	/**
	 * Position of the highlighted row; a value outside the list, such as -1, highlights none.
	 */
	private int mSelectedItem;

	public FilterCategoryListAdapter(ArrayList<Filter> filterList, Context mContext, int mSelectedItem) {
		super();
		this.data = filterList;
		this.mContext = mContext;
		this.mSelectedItem = mSelectedItem;
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Filter getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	private static class ParentViewHolder {

		View parent;
		View clearAllContainer;
		View clearAllBtn;
		TextView selected_no_textvw;
		TextView filter_title_view;
		ImageView groupIndicator; // Shows whether the group is expanded or collapsed
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ParentViewHolder holder;
		// A new row is inflated and its holder stored in the tag; a recycled row reuses the holder
		// it already carries.
		if (convertView == null) {
			convertView = ViewGroup.inflate(parent.getContext(), R.layout.filter_category_item, null);
			holder = new ParentViewHolder();

			holder.filter_title_view = (TextView) convertView
					.findViewById(R.id.filter_title);
			holder.clearAllBtn = convertView.findViewById(R.id.clear_all_btn);
			holder.clearAllContainer = convertView
					.findViewById(R.id.clear_all_selection_container);
			holder.groupIndicator = (ImageView) convertView
					.findViewById(R.id.group_indicator);
			holder.parent = convertView.findViewById(R.id.parent_view);
			holder.selected_no_textvw = (TextView) convertView
					.findViewById(R.id.selected_no_textview);
			convertView.setTag(holder);

		} else {
			holder = (ParentViewHolder) convertView.getTag();
		}

		// Both branches set the background, so a recycled grey row turns white again when it shows
		// an unselected item.
		if (position == mSelectedItem) {

			convertView.setBackgroundResource(R.color.grey);
		} else {
			convertView.setBackgroundResource(R.color.white);
		}
		holder.filter_title_view.setText(getItem(position).getFriendlyName());

		return convertView;
	}

	public void setSelectedItem(int i) {
		this.mSelectedItem = i;
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<Filter> getList() {
		return this.data;
	}
}
