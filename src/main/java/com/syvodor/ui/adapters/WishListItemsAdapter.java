/*
 * Reuses the product rows built by StaggeredAdapter for a wish list, and hides the two more
 * buttons on every row it returns.
 */
package com.syvodor.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syvodor.R;
import com.syvodor.model.Product;

import java.util.ArrayList;

public class WishListItemsAdapter extends StaggeredAdapter {

	public WishListItemsAdapter(ArrayList<Product> result, Activity mActivity, ListView staggeredListView) {
		super(result, mActivity, staggeredListView);
	}

	@Override
	public View doGetView(int position, View convertView, ViewGroup parent) {
		// Both buttons are hidden on every call, not only when a row is inflated, so recycled rows
		// stay hidden as well.
		View view =  super.doGetView(position, convertView, parent);
		view.findViewById(R.id.more_btn_1).setVisibility(View.GONE);
		view.findViewById(R.id.more_btn_2).setVisibility(View.GONE);
		return view;
	}

}
