/*
 * Shows each Category as a single text row holding only the first word of its title. The adapter
 * works directly on the list it is given: updateData swaps in a new list and redraws, while
 * getList and getData both return the same reference.
 */
package com.syvodor.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.imageloader.ImageLoader;
import com.syvodor.model.Category;
import com.syvodor.model.Product;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;

public class HomeMainMenuHorizontalAdapter extends BaseAdapter {

	private ImageLoader mImageLoader;
	private ArrayList<Category> data;
	private Context context;

	public HomeMainMenuHorizontalAdapter(ArrayList<Category> menuList,
			Activity context) {
		mImageLoader = SyvodorApplication.getImageLoader();

		data = menuList;

		this.context = context;
	}

	public ArrayList<Category> getList() {
		return data;
	}

	@Override
	public Category getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	public void removeItem(Product product) {
		// Removes by equals without calling notifyDataSetChanged, so the caller has to refresh the
		// list.
		data.remove(product);
	}

	public void updateData(ArrayList<Category> newList) {
		data = newList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder _holder;
		if (convertView != null) {
			_holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = ViewGroup.inflate(parent.getContext(),
					R.layout.home_menu_title, null);
			_holder = new ViewHolder();
			_holder.title = (TextView) convertView
					.findViewById(R.id.tv_home_menu_title);

			convertView.setTag(_holder);
		}
		try {
			Category product = data.get(position);
			// "Home Decor" becomes "Home"; a title with no spaces is shown whole.
			_holder.title.setText(product.getTitle().split(" ")[0].trim());

		} catch (Exception e) {
			// Errors such as a null title are only logged, leaving a recycled row showing its
			// previous text.
			SyvodorLog.e("Category List Adapter", "" + e);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView title;
	}

	public ArrayList<Category> getData() {
		return data;
	}
}
