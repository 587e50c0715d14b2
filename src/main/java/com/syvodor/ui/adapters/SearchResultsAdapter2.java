/*
 * Turns a flat list of products into list rows that each show two products side by side: index
 * 2*position on the left and 2*position+1 on the right. While data is loading, one progress row
 * follows them. getCount and isPositionOfProgressElement both count rows from getData(), so the
 * progress row always takes the last position. appendData adds new products and clears the loading
 * flag. updateViewType switches between the large and the standard row layout, and doGetView
 * re-inflates any recycled row whose ViewHolder was built for the other type. Each clickable part
 * carries its Product as a tag and passes its clicks through onClick.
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
import com.syvodor.constants.Constants;
import com.syvodor.imageloader.ImageLoader;
import com.syvodor.model.Product;
import com.syvodor.util.ProjectUtils;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows products two per row and adds one progress row at the end while more data is loading.
 * Clicks on the row halves, quick-buy and more buttons are passed on to the listener set through
 * setOnClickListener.
 */
public class SearchResultsAdapter2 extends ListAdapterWithProgress<Product> implements View.OnClickListener {

	private View.OnClickListener mListener;
	private ImageLoader mImageLoader = SyvodorApplication.getImageLoader();
	private Context mContext;
	/**
	 * Layout choice for newly built rows; doGetView compares it with each recycled row's
	 * ViewHolder.holderViewType.
	 */
	private byte viewType;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;

	public SearchResultsAdapter2(ArrayList<Product> items, Activity ctx, ListView listView, byte viewType) {
		super(ctx, listView, R.layout.progress_view);
		this.addAll(items);
		this.mContext = ctx;
		this.viewType = viewType;
		// The same loading_image placeholder is used while loading, for an empty URI and on
		// failure, and images are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_image)
				.showImageForEmptyUri(R.drawable.loading_image).showImageOnFail(R.drawable.loading_image)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		// One listener per adapter, but the set of URIs it has already faded in is static, so all
		// adapters share it.
		animateFirstListener = new AnimateFirstDisplayListener();
	}

	@Override
	public View getProgressView() {
		final View pView = super.getProgressView();
		pView.setVisibility(View.INVISIBLE);
		pView.setVisibility(View.VISIBLE);
		return pView;
	}

	/**
	 * Returns the backing list itself, not a copy, so edits made through it reach the adapter and
	 * show after notifyDataSetChanged.
	 */
	public ArrayList<Product> getList() {
		return data;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Indexes the flat product list by position as given, without the two-per-row mapping that
	 * doGetView applies.
	 */
	@Override
	public Product getItem(int position) {
		return data.get(position);
	}

	/**
	 * Removes the first equal product without notifying, so the row count drops on the next
	 * getCount.
	 */
	public void removeItem(Product item) {
		data.remove(item);
	}

	/**
	 * Appends only products not already present, by equals, keeping arrival order; then it ends
	 * loading so the progress row goes away. Example: data [A,B] with newData [B,C,C] gives
	 * [A,B,C], because contains also sees the C added a moment earlier.
	 */
	public void appendData(ArrayList<Product> newData) {
		for (Product p : newData) {
			if (!this.data.contains(p)) {
				this.data.add(p);
			}
		}
		setIsLoadingData(false);
		notifyDataSetChanged();
	}

	/**
	 * Only stores the type. Rows already on screen keep their layout until doGetView sees the
	 * mismatch and inflates a new row.
	 */
	public void updateViewType(byte viewType) {
		this.viewType = viewType;
	}

	@Override
	public View doGetView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row is reused only if its holder was built for the current viewType;
		// otherwise its views belong to the other layout and a new row is inflated.
		if (convertView != null && ((ViewHolder) convertView.getTag()).holderViewType == viewType) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			if (viewType == Constants.VIEW_SWITCH_TYPE.ITEM_SINGLE) {
				convertView = ViewGroup.inflate(parent.getContext(), R.layout.search_sesult_row_view_large, null);
			} else {
				convertView = ViewGroup.inflate(parent.getContext(), R.layout.search_results_row_view, null);
			}
			holder = new ViewHolder();

			holder.holderViewType = viewType;

			holder.listHeader = convertView.findViewById(R.id.ll_header_view);
			holder.productImageView_left = (ImageView) convertView.findViewById(R.id.product_image_view_1);
			holder.productTitleView_left = (TextView) convertView.findViewById(R.id.product_title_view_1);
			holder.productPriceView_left = (TextView) convertView.findViewById(R.id.product_price_view_1);
			holder.loveCount_left = (TextView) convertView.findViewById(R.id.love_count_1);
			holder.wishListCount_left = (TextView) convertView.findViewById(R.id.wishList_count_1);
			holder.wishListBtn_left = convertView.findViewById(R.id.wishlist_btn_1);
			holder.moreBtn_left = convertView.findViewById(R.id.more_btn_1);
			holder.loveBtn_left = convertView.findViewById(R.id.love_btn_1);
			holder.productListPrice_left = (TextView) convertView.findViewById(R.id.product_list_price_view_1);
			holder.productDiscountView_left = (TextView) convertView.findViewById(R.id.product_discount_txt_vw_1);
			holder.wishListBtn_left.setFocusable(false);
			holder.moreBtn_left.setFocusable(false);
			holder.loveCount_left.setFocusable(false);
			holder.wishListBtn_left.setVisibility(View.GONE);
			holder.moreBtn_left.setVisibility(View.GONE);
			holder.loveCount_left.setVisibility(View.GONE);
			holder.moreBtn_left.setVisibility(View.VISIBLE);
			holder.quickBuy_left = convertView.findViewById(R.id.product_quick_buy_1);
			// Quick-buy, more and both half layouts send clicks to this adapter. The listener reads the
			// clicked Product from the view's tag.
			holder.quickBuy_left.setOnClickListener(this);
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
			holder.productDiscountView_right = (TextView) convertView.findViewById(R.id.product_discount_txt_vw_2);
			holder.wishListBtn_right.setFocusable(false);
			holder.moreBtn_right.setFocusable(false);
			holder.loveCount_right.setFocusable(false);
			holder.wishListBtn_right.setVisibility(View.GONE);
			holder.moreBtn_right.setVisibility(View.GONE);
			holder.loveCount_right.setVisibility(View.GONE);
			holder.moreBtn_right.setVisibility(View.VISIBLE);
			holder.quickBuy_right = convertView.findViewById(R.id.product_quick_buy_2);
			holder.quickBuy_right.setOnClickListener(this);
			holder.moreBtn_right.setOnClickListener(this);
			holder.leftLayout = convertView.findViewById(R.id.left_layout);
			holder.leftLayout.setOnClickListener(this);
			holder.rightLayout = convertView.findViewById(R.id.right_layout);
			holder.viewMediator = convertView.findViewById(R.id.search_view_divider);
			holder.rightLayout.setOnClickListener(this);
			convertView.setTag(holder);
		}
		
		// Position 0 compares the first product with itself, so the first row shows the header
		// when the ids are present. Other positions compare the product at index position, not
		// position*2, with the first product by id, ignoring case.
		if(data.get(position).getId().equalsIgnoreCase(data.get(0).getId()) && holder.listHeader != null){
			holder.listHeader.setVisibility(View.VISIBLE);
		} else {
			holder.listHeader.setVisibility(View.GONE);
		}

		// Example: position 2 covers products 4 and 5.
		int i_index = position * 2;

		// Any exception while binding, such as an index past the list end, is logged, and the row
		// comes back showing whatever the recycled view last held.
		try {
			Product object_left = data.get(i_index);
			holder.productTitleView_left.setText(object_left.getTitle());
			holder.productPriceView_left.setText("Rs. " + object_left.getFormattedDiscountedPrice());
			holder.productListPrice_left.setText("Rs. " + object_left.getFormattedListPrice());
			holder.loveCount_left.setText(object_left.getTotalLikedCount());
			holder.wishListCount_left.setText(object_left.getTotalWishListCount());
			// The cast truncates, so 33.7 shows as 33% off.
			holder.productDiscountView_left.setText("" + (int) object_left.getDiscountPercentage() + "% off");
			holder.productImageView_left.setTag(object_left.getImgUrl());

			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(object_left.getImgUrl(),
					holder.productImageView_left, options, animateFirstListener);

			// Both branches set visibility and strike-through, because a recycled row may still
			// show a discount from its previous product. When the list price equals the discounted
			// price, only the discounted price shows.
			if (object_left.getListPrice() > object_left.getDiscountedPrice()) {
				holder.productListPrice_left.setVisibility(View.VISIBLE);
				holder.productDiscountView_left.setVisibility(View.VISIBLE);
				ProjectUtils.applyStrikeThruFlag(holder.productListPrice_left, true);
			} else {
				holder.productListPrice_left.setVisibility(View.GONE);
				holder.productDiscountView_left.setVisibility(View.GONE);
				ProjectUtils.applyStrikeThruFlag(holder.productListPrice_left, false);
			}
			// These tags are how the listener behind onClick learns which product was clicked.
			holder.moreBtn_left.setTag(object_left);
			holder.wishListBtn_left.setTag(object_left);
			holder.leftLayout.setTag(object_left);
			holder.quickBuy_left.setTag(object_left);
			// Same as i_index + 1 < size. With 5 products, row 2 has product 4 on the left and no
			// right product.
			if (data.size() - 1 >= i_index + 1) {
				holder.rightLayout.setVisibility(View.VISIBLE);
				Product object_right = data.get(i_index + 1);
				holder.productTitleView_right.setText(object_right.getTitle());
				holder.productPriceView_right.setText("Rs. " + object_right.getFormattedDiscountedPrice());
				holder.productListPrice_right.setText("Rs. " + object_right.getFormattedListPrice());
				holder.loveCount_right.setText(object_right.getTotalLikedCount());
				holder.wishListCount_right.setText(object_right.getTotalWishListCount());
				holder.productDiscountView_right.setText("" + (int) object_right.getDiscountPercentage() + "% off");
				holder.productImageView_right.setTag(object_right.getImgUrl());
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(object_right.getImgUrl(),
						holder.productImageView_right, options, animateFirstListener);

				if (object_right.getListPrice() > object_right.getDiscountedPrice()) {
					holder.productListPrice_right.setVisibility(View.VISIBLE);
					holder.productDiscountView_right.setVisibility(View.VISIBLE);
					ProjectUtils.applyStrikeThruFlag(holder.productListPrice_right, true);
				} else {
					holder.productListPrice_right.setVisibility(View.GONE);
					holder.productDiscountView_right.setVisibility(View.GONE);
					ProjectUtils.applyStrikeThruFlag(holder.productListPrice_right, false);
				}
				holder.moreBtn_right.setTag(object_right);
				holder.wishListBtn_right.setTag(object_right);
				holder.rightLayout.setTag(object_right);
				holder.quickBuy_right.setTag(object_right);
			} else {
				// A lone last product hides both the right half and the divider view.
				holder.rightLayout.setVisibility(View.GONE);
				holder.viewMediator.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			SyvodorLog.e("Category List Adapter", "" + e);
		}
		return convertView;
	}

	protected static class ViewHolder {
		/**
		 * Records which layout this holder's views came from, so reuse can be checked.
		 */
		public byte holderViewType;
		public View viewMediator;
		public View listHeader = null;
		ImageView productImageView_left;
		TextView productTitleView_left;
		TextView productPriceView_left;
		TextView loveCount_left;
		TextView wishListCount_left;
		TextView productListPrice_left;
		TextView productDiscountView_left;
		View wishListBtn_left;
		View moreBtn_left;
		View loveBtn_left;
		View leftLayout;
		View quickBuy_left;
		ImageView productImageView_right;
		TextView productTitleView_right;
		TextView productPriceView_right;
		TextView loveCount_right;
		TextView wishListCount_right;
		TextView productListPrice_right;
		TextView productDiscountView_right;
		View loveBtn_right;
		View moreBtn_right;
		View wishListBtn_right;
		View rightLayout;
		View quickBuy_right;
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View view) {
		// Clicks that arrive before any listener is set are dropped.
		if (mListener != null) {
			mListener.onClick(view);
		}
	}

	// Each row holds two products; one extra row is added for the progress view while loading.
	@Override
	public int getCount() {
		// Example: 5 products give ceil(2.5) = 3 rows, or 4 while loading. A null list gives 0
		// rows, or 1 while loading.
		double size = 0;
		ArrayList<?> submittedList = getData();
		if (submittedList != null)
			size += submittedList.size();

		size = Math.ceil(size / 2);
		if (isLoadingData())
			size++;
		return (int) size;
	}

	@Override
	public int getItemCount() {
		return super.getItemCount();
	}

	@Override
	protected boolean isPositionOfProgressElement(int position) {
		// Dividing by 2.0 keeps the ceiling. With 5 products and loading, position 3 is the
		// progress row, the last position getCount reports.
		double totalItems = Math.ceil(getData().size() / 2.0);
		return isLoadingData() && position == totalItems;
	}

	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so a URI that has faded in once is remembered across every adapter. The
		 * synchronized wrapper guards each single add and contains call.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Only a load that yields a bitmap animates. Each URI fades in over 800 ms the first
			// time and appears at once after that.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 800);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
