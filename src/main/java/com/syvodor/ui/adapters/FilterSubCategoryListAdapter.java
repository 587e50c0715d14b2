/*
 * Lists the options of one filter category, showing a check mark for each selected Filter. Tapping
 * a row flips that Filter's selected flag in place and updates the mark at once. It then passes
 * the check view, whose tag is the Filter, to the caller's listener.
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

public class FilterSubCategoryListAdapter extends BaseAdapter {

	private ArrayList<Filter> data;
	private Context mContext;
	private View.OnClickListener mListener;

	public FilterSubCategoryListAdapter(ArrayList<Filter> filterList,
			Context mContext, View.OnClickListener mListener) {
		super();
		this.data = filterList;
		this.mContext = mContext;
		this.mListener = mListener;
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

	private static class ChildViewHolder {

		TextView filter_title_view;
		ImageView checkBox;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {

			convertView = ViewGroup.inflate(parent.getContext(),
					R.layout.filter_sub_category_item, null);
			holder = new ChildViewHolder();

			holder.filter_title_view = (TextView) convertView
					.findViewById(R.id.filter_title);
			holder.checkBox = (ImageView) convertView
					.findViewById(R.id.check_box);
			final ChildViewHolder clickHolder = holder;
			// Attached once per inflated row, this listener reads the Filter from the check view's
			// tag, which every bind overwrites, so it acts on the row's current item.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					((Filter) clickHolder.checkBox.getTag())
							.setSelected(!((Filter) clickHolder.checkBox
									.getTag()).isSelected());
					if (((Filter) clickHolder.checkBox.getTag()).isSelected()) {
						clickHolder.checkBox.setVisibility(View.VISIBLE);
					} else {
						clickHolder.checkBox.setVisibility(View.GONE);
					}
					// The listener gets the check view rather than the row, so it can read the
					// toggled Filter from that view's tag.
					mListener.onClick(clickHolder.checkBox);
				}
			});

			convertView.setTag(holder);

		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// Visibility comes from the flag on every bind, so a recycled row doesn't keep the
		// previous item's mark.
		if (getItem(position).isSelected()) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {

			holder.checkBox.setVisibility(View.GONE);
		}
		holder.checkBox.setTag(getItem(position));
		holder.filter_title_view.setText(getItem(position).getFriendlyName());
		return convertView;
	}

	public ArrayList<Filter> getList() {
		return this.data;
	}

	/**
	 * Replaces the list by reference and redraws; toggles made earlier remain on the old list's
	 * Filter objects.
	 */
	public void updateList(ArrayList<Filter> childFilterList) {

		this.data = childFilterList;
		notifyDataSetChanged();
	}
}
