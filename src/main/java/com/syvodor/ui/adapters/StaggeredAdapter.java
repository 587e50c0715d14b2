/*
 * Renders products two per row in a single love-row layout. It keeps the parent adapter's row
 * count, progress row, click forwarding and ViewHolder but replaces its rendering. The view type
 * passed up is fixed to GRID_VIEW, and this doGetView ignores it, reusing any non-null recycled
 * view. Images go through the application's ImageLoader bind call instead of the library loader.
 * Love buttons show each product's liked state, and the love, wishlist and more buttons on both
 * halves carry their Product as a tag and send clicks to the inherited onClick.
 */
package com.syvodor.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.Constants;
import com.syvodor.imageloader.ImageLoader;
import com.syvodor.model.Product;
import com.syvodor.util.ProjectUtils;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;

public class StaggeredAdapter extends SearchResultsAdapter2 {

	private ImageLoader mImageLoader = SyvodorApplication.getImageLoader();
	private View.OnClickListener mListener;

	public StaggeredAdapter(ArrayList<Product> items, Activity ctx, ListView listView) {
		super(items, ctx, listView, Constants.VIEW_SWITCH_TYPE.GRID_VIEW);
	}

	@Override
	public View doGetView(int position, View convertView, ViewGroup parent) {
		// Example: position 3 maps to products 6 and 7.
		int i_index = position * 2;
		ViewHolder holder;
		// Only this one layout is ever inflated here, so any recycled view is taken to hold a
		// matching ViewHolder.
		if (convertView == null) {
			convertView = ViewGroup.inflate(parent.getContext(), R.layout.love_row_view_new, null);
			holder = new ViewHolder();
			holder.productImageView_left = (ImageView) convertView.findViewById(R.id.product_image_view_1);
			holder.productTitleView_left = (TextView) convertView.findViewById(R.id.product_title_view_1);
			holder.productPriceView_left = (TextView) convertView.findViewById(R.id.product_price_view_1);
			holder.loveCount_left = (TextView) convertView.findViewById(R.id.love_count_1);
			holder.wishListCount_left = (TextView) convertView.findViewById(R.id.wishList_count_1);
			holder.wishListBtn_left = convertView.findViewById(R.id.wishlist_btn_1);
			holder.moreBtn_left = convertView.findViewById(R.id.more_btn_1);
			holder.loveBtn_left = convertView.findViewById(R.id.love_btn_1);
			holder.productListPrice_left = (TextView) convertView.findViewById(R.id.product_list_price_view_1);
			holder.wishListBtn_left.setFocusable(false);
			holder.moreBtn_left.setFocusable(false);
			holder.loveCount_left.setFocusable(false);
			// Love and wishlist buttons are wired here too, so their clicks reach the listener
			// with the product tags set below.
			holder.loveBtn_left.setOnClickListener(this);
			holder.wishListBtn_left.setOnClickListener(this);
			holder.moreBtn_left.setOnClickListener(this);

			holder.productImageView_right = (ImageView) convertView.findViewById(R.id.product_image_view_2);
			holder.productTitleView_right = (TextView) convertView.findViewById(R.id.product_title_view_2);
			holder.productPriceView_right = (TextView) convertView.findViewById(R.id.product_price_view_2);
			holder.loveCount_right = (TextView) convertView.findViewById(R.id.love_count_2);
			holder.wishListCount_right = (TextView) convertView.findViewById(R.id.wishList_count_2);
			holder.wishListBtn_right = convertView.findViewById(R.id.wishlist_btn_2);
			holder.moreBtn_right = convertView.findViewById(R.id.more_btn_2);
			holder.loveBtn_right = convertView.findViewById(R.id.love_btn_2);
			holder.productListPrice_right = (TextView) convertView.findViewById(R.id.product_list_price_view_2);
			holder.wishListBtn_right.setFocusable(false);
			holder.moreBtn_right.setFocusable(false);
			holder.loveCount_right.setFocusable(false);
			holder.loveBtn_right.setOnClickListener(this);
			holder.wishListBtn_right.setOnClickListener(this);
			holder.moreBtn_right.setOnClickListener(this);
			holder.leftLayout = convertView.findViewById(R.id.left_layout);
			holder.leftLayout.setOnClickListener(this);
			holder.rightLayout = convertView.findViewById(R.id.right_layout);
			holder.rightLayout.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Exceptions during binding are logged, and the recycled view keeps its previous content.
		try {
			Product object_left = data.get(i_index);
			holder.productTitleView_left.setText(object_left.getTitle());
			// Prices show as Product formats them, without the Rs. prefix the parent adds.
			holder.productPriceView_left.setText(object_left.getFormattedDiscountedPrice());
			holder.productListPrice_left.setText(object_left.getFormattedListPrice());
			holder.loveCount_left.setText(object_left.getTotalLikedCount());
			holder.wishListCount_left.setText(object_left.getTotalWishListCount());
			holder.productImageView_left.setTag(object_left.getImgUrl());
			// Selected state mirrors isLiked; it is set again after the tags below with the same
			// value.
			holder.loveBtn_left.setSelected(object_left.isLiked());
			// bind gets this adapter, the view and the URL. A LOADING or ERROR result shows the
			// loading drawable; with any other result this code leaves the image view as bind left
			// it.
			ImageLoader.BindResult res = mImageLoader.bind(this, holder.productImageView_left, object_left.getImgUrl());
			if (res == ImageLoader.BindResult.LOADING) {
				holder.productImageView_left.setImageResource(R.drawable.loading);
			} else if (res == ImageLoader.BindResult.ERROR) {
				holder.productImageView_left.setImageResource(R.drawable.loading);
			}
			// Both branches reset visibility and strike-through, because recycled views may carry
			// the previous product's state. No discount percentage is set in this method.
			if (object_left.getListPrice() > object_left.getDiscountedPrice()) {
				holder.productListPrice_left.setVisibility(View.VISIBLE);
				ProjectUtils.applyStrikeThruFlag(holder.productListPrice_left, true);
			} else {
				holder.productListPrice_left.setVisibility(View.GONE);
				ProjectUtils.applyStrikeThruFlag(holder.productListPrice_left, false);
			}
			holder.moreBtn_left.setTag(object_left);
			holder.loveBtn_left.setTag(object_left);
			holder.wishListBtn_left.setTag(object_left);
			holder.loveBtn_left.setSelected(object_left.isLiked());
			holder.leftLayout.setTag(object_left);
			// True when product i_index + 1 exists. With 7 products, row 3 shows only product 6.
			if (data.size() - 1 >= i_index + 1) {
				holder.rightLayout.setVisibility(View.VISIBLE);
				Product object_right = data.get(i_index + 1);
				holder.productTitleView_right.setText(object_right.getTitle());
				holder.productPriceView_right.setText(object_right.getFormattedDiscountedPrice());
				holder.productListPrice_right.setText(object_right.getFormattedListPrice());
				holder.loveCount_right.setText(object_right.getTotalLikedCount());
				holder.wishListCount_right.setText(object_right.getTotalWishListCount());
				holder.productImageView_right.setTag(object_right.getImgUrl());
				holder.loveBtn_right.setSelected(object_right.isLiked());
				res = mImageLoader.bind(this, holder.productImageView_right, object_right.getImgUrl());
				if (res == ImageLoader.BindResult.LOADING) {
					holder.productImageView_right.setImageResource(R.drawable.loading);
				} else if (res == ImageLoader.BindResult.ERROR) {
					holder.productImageView_right.setImageResource(R.drawable.loading);
				}
				if (object_right.getListPrice() > object_right.getDiscountedPrice()) {
					holder.productListPrice_right.setVisibility(View.VISIBLE);
					ProjectUtils.applyStrikeThruFlag(holder.productListPrice_right, true);
				} else {
					holder.productListPrice_right.setVisibility(View.GONE);
					ProjectUtils.applyStrikeThruFlag(holder.productListPrice_right, false);
				}
				holder.moreBtn_right.setTag(object_right);
				holder.loveBtn_right.setTag(object_right);
				holder.wishListBtn_right.setTag(object_right);
				holder.loveBtn_right.setSelected(object_right.isLiked());
				holder.rightLayout.setTag(object_right);
			} else {
				// INVISIBLE keeps the empty right half's space in the layout, unlike the GONE used
				// by the parent.
				holder.rightLayout.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			SyvodorLog.e("Category List Adapter", "" + e);
		}
		return convertView;
	}

	/**
	 * Adds only products not already present, by equals, then ends loading and refreshes.
	 */
	@Override
	public void appendData(ArrayList<Product> newData) {
		for (Product p : newData) {
			if (!this.data.contains(p)) {
				this.data.add(p);
			}
		}
		setIsLoadingData(false);
		notifyDataSetChanged();
	}
}
