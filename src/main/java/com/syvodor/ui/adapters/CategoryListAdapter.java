/*
 * Splits the given categories once at construction into promotional banners, with a matching list
 * of their image URLs, and regular categories. Only regular categories get grid cells, each shown
 * as a circular image with a red border and selector styling. Banners affect only the view type
 * count and the view type. The Context comes from the two-argument constructor or, if that was not
 * given, from the parent on the first getView call.
 */
package com.syvodor.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.imageloader.ImageLoader;
import com.syvodor.model.Category;
import com.syvodor.ui.widgets.CircularImageView;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;

public class CategoryListAdapter extends BaseAdapter {

	private ArrayList<Category> mCategoriesList = new ArrayList<Category>();
	private ArrayList<Category> mBannersList = new ArrayList<Category>();
	/**
	 * Filled in the same order as mBannersList, so index i in both refers to the same banner.
	 */
	private ArrayList<String> mBannersUrlsList = new ArrayList<String>();
	private ImageLoader mImageLoader = SyvodorApplication.getImageLoader();
	private AdapterView.OnItemClickListener mSliderClickListener;
	private Context context;

	/**
	 * Leaves context null; getView fills it in from the parent.
	 */
	public CategoryListAdapter(ArrayList<Category> categoryList) {

		for (Category category : categoryList) {
			if (category.isPromotionalBanner()) {
				mBannersList.add(category);
				mBannersUrlsList.add(category.getImgurl());

			} else {
				mCategoriesList.add(category);
			}

		}
	}

	public CategoryListAdapter(ArrayList<Category> categoryList, Context pContext) {
		super();
		this.context = pContext;
		for (Category category : categoryList) {
			if (category.isPromotionalBanner()) {
				mBannersList.add(category);
				mBannersUrlsList.add(category.getImgurl());

			} else {
				mCategoriesList.add(category);
			}

		}
	}

	@Override
	public int getCount() {
		// Banners get no cell here, so only the categories are counted.
		return mCategoriesList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	private boolean isBannersExists() {
		return mBannersList.size() > 0 ? true : false;
	}

	@Override
	public long getItemId(int position) {
		// Uses the category's own id, so the id stays with the category rather than the cell slot.
		return mCategoriesList.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// There is no holder, so the image view is looked up again on every bind.
		if (convertView == null) {
			convertView = ViewGroup.inflate(parent.getContext(), R.layout.category_item_view, null);
		}
		// The list-only constructor leaves the context unset; the grid's own context serves.
		if (context == null) {
			context = parent.getContext();
		}

		CircularImageView imageView = (CircularImageView) convertView.findViewById(R.id.product_image_view);

		// The border and selector styling is reapplied on each bind, with widths of 10.
		imageView.setBorderColor(context.getResources().getColor(R.color.primary_color_red));
		imageView.setBorderWidth(10);
		imageView.setSelectorColor(context.getResources().getColor(android.R.color.holo_blue_light));
		imageView.setSelectorStrokeColor(context.getResources().getColor(R.color.primary_color_red));
		imageView.setSelectorStrokeWidth(10);

		try {
			if (mCategoriesList != null) {
				Category category = mCategoriesList.get(position);
				// A category or image URL that is missing falls back to the error placeholder.
				if (category != null && category.getImgurl() != null && imageView != null) {
					final ImageLoader.BindResult res = mImageLoader.bind(this, imageView, category.getImgurl());

					if (res == ImageLoader.BindResult.LOADING) {
						imageView.setImageResource(R.drawable.loading);
					} else if (res == ImageLoader.BindResult.ERROR) {
						imageView.setImageResource(R.drawable.loading_image);
					}

				} else {
					imageView.setImageResource(R.drawable.loading_image);
				}
			} else {
				imageView.setImageResource(R.drawable.loading_image);
			}

		} catch (Exception e) {
			SyvodorLog.e("Category List Adapter", "" + e);
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// This gives 2 view types when at least one banner exists and 1 otherwise.
		int sliderCount = isBannersExists() ? 1 : 0;
		return 1 + sliderCount;
	}

	@Override
	public int getItemViewType(int position) {
		return isBannersExists() && position > 0 ? 1 : 0;
	}

	/**
	 * The listener is only stored here.
	 */
	public void setSliderItemClcikListener(AdapterView.OnItemClickListener listener) {
		mSliderClickListener = listener;
	}

}
