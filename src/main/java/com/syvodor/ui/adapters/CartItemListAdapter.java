/*
 * Binds a list of products to cart rows and keeps each row's child views in a ViewHolder stored in
 * the row's tag, so recycled rows skip the view lookups. Each row shows title, prices, size and
 * shipping. The list-price row and the savings row are hidden when no discount applies. Images
 * come from the application's shared image loader, which reports loading or error so a placeholder
 * can be shown. Every remove button shares this adapter as its click handler, which reads the row
 * position from the button's tag and forwards it to the registered listener.
 */
package com.syvodor.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.imageloader.ImageLoader;
import com.syvodor.model.Product;
import com.syvodor.util.ProjectUtils;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;

public class CartItemListAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Held by reference: appendData adds to this same list, while setList swaps in another one.
	 */
	private ArrayList<Product> mProductList;

	/**
	 * Must be set through setOnRemoveClickListener before any remove button is tapped, because
	 * onClick calls it directly.
	 */
	private AdapterView.OnItemClickListener mRemoveClickListener;

	private ImageLoader mImageLoader = SyvodorApplication.getImageLoader();

	public CartItemListAdapter(ArrayList<Product> productList) {
		mProductList = productList;
	}

	@Override
	public int getCount() {
		return mProductList.size();
	}

	@Override
	public Product getItem(int position) {
		return mProductList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id follows the row slot rather than the product
		// when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder _holder;
		// A new row is inflated and its views looked up once; later binds of a recycled row read
		// the holder back from the tag.
		if (convertView == null) {
			convertView = ViewGroup.inflate(parent.getContext(), R.layout.cart_item_list_row, null);

			_holder = new ViewHolder();
			_holder.productImageView = (ImageView) convertView.findViewById(R.id.product_image_view);
			_holder.productTitleView = (TextView) convertView.findViewById(R.id.product_title_view);
			_holder.productListPriceView = (TextView) convertView.findViewById(R.id.list_price_tx_vw);
			_holder.productSizeView = (TextView) convertView.findViewById(R.id.size_txvw);
			_holder.productYourPriceView = (TextView) convertView.findViewById(R.id.your_price_tx_vw);
			_holder.productYouSaveView = (TextView) convertView.findViewById(R.id.you_save_tx_vw);
			_holder.shippingChargesView = (TextView) convertView.findViewById(R.id.shipping_charge_txvw);
			_holder.removeButton = convertView.findViewById(R.id.remove_button);
			_holder.listPriceRow = convertView.findViewById(R.id.list_price_cntr);
			_holder.youSaveRow = convertView.findViewById(R.id.you_save_row);
			_holder.youSaveRowSeparator = convertView.findViewById(R.id.you_save_separator);
			convertView.setTag(_holder);
		} else {
			_holder = (ViewHolder) convertView.getTag();
		}

		// Any exception during binding is logged, and the row is returned only partly bound.
		try {

			Product product = getItem(position);
			_holder.productTitleView.setText(product.getTitle());
			_holder.productListPriceView.setText("" + product.getFormattedListPrice());
			_holder.productYourPriceView.setText("" + product.getFormattedDiscountedPrice());
			_holder.productYouSaveView.setText(product.getFormattedDiscountedAmount());

			// For example, list 1000 and discounted 800 shows the list price struck through; equal
			// prices hide the row. The strike-through is cleared explicitly because a recycled row
			// may still carry it.
			if (product.getListPrice() > product.getDiscountedPrice()) {
				_holder.listPriceRow.setVisibility(View.VISIBLE);
				ProjectUtils.applyStrikeThruFlag(_holder.productListPriceView, true);
			} else {
				_holder.listPriceRow.setVisibility(View.GONE);
				ProjectUtils.applyStrikeThruFlag(_holder.productListPriceView, false);
			}

			if (product.getDiscountAmount() > 0) {
				// This overwrites the text set above by adding the percentage in brackets after
				// the amount.
				_holder.productYouSaveView.setText(product.getFormattedDiscountedAmount() + " (" + product.getDiscountedPercentage() + "%)");
				_holder.youSaveRow.setVisibility(View.VISIBLE);
				_holder.youSaveRowSeparator.setVisibility(View.VISIBLE);
			} else {
				_holder.youSaveRow.setVisibility(View.GONE);
				_holder.youSaveRowSeparator.setVisibility(View.GONE);
			}
			_holder.productSizeView.setText(product.getSizeString());
			_holder.shippingChargesView.setText("" + product.getShippingCharges());
			_holder.removeButton.setOnClickListener(this);
			// The position is rewritten on every bind because a recycled button may now belong to
			// a different row.
			_holder.removeButton.setTag("" + position);

			// Only LOADING and ERROR are handled here; any other result leaves the image as the
			// loader set it.
			final ImageLoader.BindResult res = mImageLoader.bind(this, _holder.productImageView, product.getImgUrl());

			if (res == ImageLoader.BindResult.LOADING) {
				_holder.productImageView.setImageResource(R.drawable.loading);
			} else if (res == ImageLoader.BindResult.ERROR) {
				_holder.productImageView.setImageResource(R.drawable.loading_image);
			}

		} catch (Exception e) {
			SyvodorLog.e("CartList Adapter", "" + e);
		}
		return convertView;
	}

	public void appendData(ArrayList<Product> newList) {
		// The caller's list is changed too, since mProductList may be the same instance passed to
		// the constructor.
		mProductList.addAll(newList);
		this.notifyDataSetChanged();
	}

	public void setList(ArrayList<Product> newList) {
		mProductList = newList;
		this.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		// The tag string is parsed back to the position; the parent, view and id passed on are
		// null, null and 0, so the listener can rely only on the position.
		mRemoveClickListener.onItemClick(null, null, Integer.parseInt((String) view.getTag()), 0);
	}

	public void setOnRemoveClickListener(AdapterView.OnItemClickListener listener) {
		mRemoveClickListener = listener;

	}

	/**
	 * Sums discounted price plus shipping over every product. For example, 800+50 and 500+0 give
	 * 1350, and an empty list gives 0.
	 */
	public double getTotalAmount() {
		double totalAmount = 0;
		for (Product product : mProductList) {
			totalAmount += product.getDiscountedPrice();
			totalAmount += product.getShippingCharges();
		}
		return totalAmount;

	}

	public String getFormattedTotalAmount() {
		return ProjectUtils.getFormatedNumber(getTotalAmount());
	}

	class ViewHolder {
		ImageView productImageView;
		TextView productTitleView;
		TextView productListPriceView;
		TextView productYourPriceView;
		TextView productYouSaveView;
		TextView productSizeView;
		TextView shippingChargesView;
		View removeButton;
		View listPriceRow;
		View youSaveRow;
		View youSaveRowSeparator;
	}
}
