/*
 * Lays out categories two to a row as banner images loaded by Universal Image Loader. Row n shows
 * items 2n and 2n+1, and each image is tagged with its item index so the shared click listener can
 * tell which banner was tapped. The right image is hidden when the last row has only one item.
 */
package com.syvodor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvodor.R;
import com.syvodor.model.Category;

import java.util.ArrayList;

public class HomeBennerAdapter extends BaseAdapter {

	protected ArrayList<Category> data = new ArrayList<Category>();

	private Context mContext;
	private View.OnClickListener mListener;
	private DisplayImageOptions options;
	private SearchResultsAdapter2.AnimateFirstDisplayListener animateFirstListener;

	public HomeBennerAdapter(ArrayList<Category> arrayList, Context context,
			View.OnClickListener listener) {
		data = arrayList;
		mContext = context;
		mListener = listener;
		// One placeholder drawable covers loading, an empty URI and failure; images are cached in
		// memory and on disk, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_image)
				.showImageForEmptyUri(R.drawable.loading_image)
				.showImageOnFail(R.drawable.loading_image).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

		animateFirstListener = new SearchResultsAdapter2.AnimateFirstDisplayListener();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows; otherwise rows round up, e.g. five categories give
		// ceil(2.5) = 3 rows.
		int count = 0;

		if (data != null) {
			count += data.size();
		}

		// two banners per row
		return (int) Math.ceil(count / 2.0);

	}

	@Override
	public Category getItem(int position) {

		// Takes an item index, not a row position; getView passes 2n and 2n+1.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// First item index for this row: row 2 starts at item 4.
		int p = position * 2;
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.home_banner_item_view, parent, false);
			holder = new ViewHolder();
			holder.mViewLeft = (ImageView) convertView
					.findViewById(R.id.img_banner_item_left);
			holder.mViewLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mListener.onClick(v);

				}
			});
			holder.mViewRight = (ImageView) convertView
					.findViewById(R.id.img_banner_item_right);
			holder.mViewRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mListener.onClick(v);

				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// These item indices, refreshed on each bind, are what the listener receives through the
		// tapped view's tag.
		holder.mViewLeft.setTag(p);
		holder.mViewRight.setTag(p + 1);

		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(getItem(p).getImgurl(), holder.mViewLeft,
				options, animateFirstListener);

		// The right item exists only if its index is inside the list: with five items, row 2 has p
		// + 1 = 5 > 4, so the right image becomes INVISIBLE and keeps its space.
		if (data.size() - 1 >= p + 1) {
			holder.mViewRight.setVisibility(View.VISIBLE);
			imageLoader.displayImage(getItem(p + 1).getImgurl(),
					holder.mViewRight, options, animateFirstListener);
		} else
			holder.mViewRight.setVisibility(View.INVISIBLE);
		
		
		return convertView;
	}

	private class ViewHolder {
		ImageView mViewLeft, mViewRight;
	}

	public ArrayList<Category> getData() {
		return data;
	}

}
