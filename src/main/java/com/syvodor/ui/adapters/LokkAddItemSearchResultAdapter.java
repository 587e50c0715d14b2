/*
 * Shows product search results two per row so the user can pick items to add, and forwards taps on
 * each product's add button to a listener set by the caller. Row position p shows products 2p and
 * 2p+1 from the backing list, and getCount and isPositionOfProgressElement use the same halving,
 * so the trailing progress row sits just after the last product row. appendData adds a page of
 * results and clears the loading flag, which removes that extra row. Each add button carries its
 * Product as a view tag, so the listener can tell which product was tapped.
 */
package com.syvodor.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.imageloader.ImageLoader;
import com.syvodor.model.Product;
import com.syvodor.util.ProjectUtils;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LokkAddItemSearchResultAdapter extends ListAdapterWithProgress<Product> implements View.OnClickListener {
	private ImageLoader mImageLoader = SyvodorApplication.getImageLoader();
	private Context mContext;
	private View.OnClickListener mListener;
	private byte viewType;
	/**
	 * Image options shared by every row: the loading drawable is shown while loading, for an empty
	 * URL and on failure, and results are cached in memory and on disk.
	 */
	private DisplayImageOptions options;
	/**
	 * Passed with every displayImage call so a picture fades in only the first time its URL loads.
	 */
	private ImageLoadingListener animateFirstListener;
	
	public LokkAddItemSearchResultAdapter(ArrayList<Product> data, Activity mContext, ListView mListView)
	{
		super(mContext, mListView,R.layout.progress_view);
		addAll(data);
		this.mContext = mContext;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_image)
		.showImageForEmptyUri(R.drawable.loading_image)
		.showImageOnFail(R.drawable.loading_image)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	animateFirstListener = new AnimateFirstDisplayListener();
	}
	
	@Override
	public View getProgressView() 
	{
		View  mProgressView = super.getProgressView();
		// Whatever state the base class left the view in, it is returned VISIBLE.
		mProgressView.setVisibility(View.INVISIBLE);
		mProgressView.setVisibility(View.VISIBLE);
		return mProgressView;
	}
	
	public ArrayList<Product> getList() {
		return data;
	}

	@Override
	public Product getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Changes only the backing list and does not notify the list itself, so the row count changes
	 * on the next refresh.
	 */
	public void removeItem(Product product) {
		data.remove(product);

	}

	public void appendData(ArrayList<Product> newData) {
		data.addAll(newData);
		// Clearing the loading flag before notifying drops the progress row from getCount in the
		// same refresh that shows the new products.
		setIsLoadingData(false);
		notifyDataSetChanged();
	}

	@Override
	public View doGetView(int position, View convertView, ViewGroup parent) 
	{
		// Each row holds two products, so row 2 starts at product index 4.
		int dataIndex = position*2;
		final ViewHolder holder;
		if (convertView != null) 
		{
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = ViewGroup.inflate(parent.getContext(),R.layout.search_results_row_view, null);
			holder = new ViewHolder();
			holder.productImageView_left = (ImageView) convertView.findViewById(R.id.product_image_view_1);
			holder.productTitleView_left = (TextView) convertView.findViewById(R.id.product_title_view_1);
			holder.productPriceView_left = (TextView) convertView.findViewById(R.id.product_price_view_1);
			holder.productListPrice_left = (TextView) convertView.findViewById(R.id.product_list_price_view_1);
			holder.productDiscountView_left = (TextView) convertView.findViewById(R.id.product_discount_txt_vw_1);
			holder.leftAddItem = convertView.findViewById(R.id.img_add_item_left);
			// The adapter is registered as the click handler once, when the row is inflated;
			// recycled rows keep it, and only the tags are rebound below.
			holder.leftAddItem.setOnClickListener(this);
			holder.leftAddItem.setVisibility(View.VISIBLE);
			
			holder.productImageView_right = (ImageView) convertView.findViewById(R.id.product_image_view_2);
			holder.productTitleView_right = (TextView) convertView.findViewById(R.id.product_title_view_2);
			holder.productPriceView_right = (TextView) convertView.findViewById(R.id.product_price_view_2);
			holder.productListPrice_right = (TextView) convertView.findViewById(R.id.product_list_price_view_2);
			holder.productDiscountView_right = (TextView) convertView.findViewById(R.id.product_discount_txt_vw_2);
			holder.rightAddItem = convertView.findViewById(R.id.img_add_item_right);
			holder.rightAddItem.setOnClickListener(this);
			holder.rightLayout = convertView.findViewById(R.id.right_layout);
			holder.rightAddItem.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}
		
		try
		{
			final Product product =data.get(dataIndex);
			// The tag is reset on every bind so a recycled row reports its current product, not
			// the one it showed before.
			holder.leftAddItem.setTag(product);
			holder.productTitleView_left.setText(product.getTitle());
			holder.productPriceView_left.setText("Rs. " + product.getFormattedDiscountedPrice());
			holder.productListPrice_left.setText("Rs. " + product.getFormattedListPrice());
			holder.productDiscountView_left.setText(((int)product.getDiscountPercentage()) + "% off");
			holder.productImageView_left.setTag(product.getImgUrl());
			String url=product.getImgUrl();
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, holder.productImageView_left,options,
					animateFirstListener);
			
			// A struck-through list price and discount label appear only when the list price is
			// higher. Otherwise both are hidden and the strike flag is cleared, because a recycled
			// view may still carry it from an earlier product.
			if(product.getListPrice() > product.getDiscountedPrice()) {
				holder.productListPrice_left.setVisibility(View.VISIBLE);
				holder.productDiscountView_left.setVisibility(View.VISIBLE);
				ProjectUtils.applyStrikeThruFlag(holder.productListPrice_left, true);
			} else {
				holder.productListPrice_left.setVisibility(View.GONE);
				holder.productDiscountView_left.setVisibility(View.GONE);
				ProjectUtils.applyStrikeThruFlag(holder.productListPrice_left, false);
			}
			
			// Checks that a second product exists for this row. With 5 products, row 2 has left
			// index 4, and 4 >= 5 fails, so the right half is hidden.
			if(data.size()-1>= dataIndex+1)
			{
				holder.rightLayout.setVisibility(View.VISIBLE);
				final Product rightProduct =data.get(dataIndex+1);
				holder.rightAddItem.setTag(rightProduct);
				holder.productTitleView_right.setText(rightProduct.getTitle());
				holder.productPriceView_right.setText("Rs. " + rightProduct.getFormattedDiscountedPrice());
				holder.productListPrice_right.setText("Rs. " + rightProduct.getFormattedListPrice());
				holder.productDiscountView_right.setText(((int)rightProduct.getDiscountPercentage()) + "% off");
				holder.productImageView_right.setTag(rightProduct.getImgUrl());
				
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(rightProduct.getImgUrl(), holder.productImageView_right,options,
						animateFirstListener);
				if(rightProduct.getListPrice() > rightProduct.getDiscountedPrice()) {
					holder.productListPrice_right.setVisibility(View.VISIBLE);
					holder.productDiscountView_right.setVisibility(View.VISIBLE);
					ProjectUtils.applyStrikeThruFlag(holder.productListPrice_right, true);
				} else {
					holder.productListPrice_right.setVisibility(View.GONE);
					holder.productDiscountView_right.setVisibility(View.GONE);
					ProjectUtils.applyStrikeThruFlag(holder.productListPrice_right, false);
				}
			}
			else
			{
				holder.rightLayout.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
			SyvodorLog.e("Category List Adapter", e + "");
		}
	
		return convertView;
	}

	protected static class ViewHolder {
		public View viewMediator;
		ImageView productImageView_left;
		TextView productTitleView_left;
		TextView productPriceView_left;
		TextView productListPrice_left;
		TextView productDiscountView_left;
		public android.view.View rightLayout;
		View leftAddItem ;
		ImageView productImageView_right;
		TextView productTitleView_right;
		TextView productPriceView_right;
		TextView productListPrice_right;
		TextView productDiscountView_right;
		View rightAddItem;
	}
	
	public void setOnClickListener(android.view.View.OnClickListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if(mListener != null)
			mListener.onClick(v);
	}
	
	@Override
	public int getCount() {
		// Computed as a double so Math.ceil rounds odd counts up. For example, 5 products give 3
		// rows, or 4 while loading.
		double count = 0;
		ArrayList<?> data = getData();
		
		if(data != null) {
			count += data.size();
		}
		
		count = Math.ceil(count/2d);
		if(isLoadingData()) {
			count += 1; // space for progressbar/dummy
		}
		
		return (int) count;
	}
	
	@Override
	public int getItemCount() {
		return super.getItemCount();
	}
	
	@Override
	protected boolean isPositionOfProgressElement(int position) {
		double count = Math.ceil(getData().size()/2d);
		if(isLoadingData()) {
			// Compares with the same ceil of half the list size used in getCount, so with 5
			// products and loading on, position 3 is the progress row.
			return(position == count);
		}

		return false;

	}
	
	
	
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every adapter instance; synchronized because the image loader
		 * calls back off the caller's thread.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete( String imageUri, View view, Bitmap loadedImage ) {
			if ( loadedImage != null ) {
				ImageView imageView = ( ImageView )view;
				// A URL that is already recorded skips the 800 ms fade, so scrolling back to an
				// image does not animate it again.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if ( firstDisplay ) {
					FadeInBitmapDisplayer.animate(imageView, 800);
					displayedImages.add(imageUri);
				}
			}
		}
	}


	
}
