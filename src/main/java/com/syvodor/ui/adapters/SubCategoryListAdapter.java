/*
 * Lists categories, each as an image and the last part of its '>'-separated title, reading
 * straight from the caller's list. The adapter also keeps one integer id marked for deletion,
 * which callers set, read and test. deleteCategory removes a category from that shared list.
 */
package com.syvodor.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.imageloader.ImageLoader;
import com.syvodor.model.Category;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;

public class SubCategoryListAdapter extends BaseAdapter {

	private ArrayList<Category> mCategoriesList;
	private ImageLoader mImageLoader = SyvodorApplication.getImageLoader();
	private int idSetToDelete;

	public SubCategoryListAdapter(ArrayList<Category> list) {
		// Keeps the caller's list reference, so changes made on either side are seen by both.
		mCategoriesList = list;
	}

	@Override
	public int getCount() {
		return mCategoriesList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCategoriesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = ViewGroup.inflate(parent.getContext(), R.layout.sub_category_view, null);
			holder = new ViewHolder();

			holder.productImageView = (ImageView) convertView.findViewById(R.id.product_image_view);
			holder.productTitleView = (TextView) convertView.findViewById(R.id.product_title_view);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any exception while binding is logged, and the row keeps whatever it showed before.
		try {
			Category object = mCategoriesList.get(position);

			// Show only the last segment of the category path.
			String[] title = object.getTitle().split(">");

			// Example: Men>Shoes>Sneakers shows Sneakers, and a title with no '>' shows in full.
			// split drops trailing empty parts, so Men>Shoes> shows Shoes.
			holder.productTitleView.setText(title[title.length - 1]);
			// A LOADING or ERROR result shows the loading drawable; other results leave the view
			// to bind.
			ImageLoader.BindResult res = mImageLoader.bind(this, holder.productImageView, object.getImgurl());
			if (res == ImageLoader.BindResult.LOADING) {
				holder.productImageView.setImageResource(R.drawable.loading);
			} else if (res == ImageLoader.BindResult.ERROR) {
				holder.productImageView.setImageResource(R.drawable.loading);
			}
		} catch (Exception e) {
			SyvodorLog.e("Category List Adapter", "" + e);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView productImageView;
		TextView productTitleView;
	}

	/**
	 * Compares the argument with the stored id. Before any setIdToDelete the stored id is 0, so
	 * isSetToDelete(0) is true.
	 */
	public boolean isSetToDelete(int idSetToDelete) {
		return idSetToDelete == (this.idSetToDelete);
	}

	public void setIdToDelete(int idSetToDelete) {
		this.idSetToDelete = idSetToDelete;
	}

	public int getIdToDelete() {
		return this.idSetToDelete;
	}

	/**
	 * Removes the first equal category from the shared list without calling notifyDataSetChanged.
	 */
	public void deleteCategory(Category category) {
		mCategoriesList.remove(category);
	}

}
