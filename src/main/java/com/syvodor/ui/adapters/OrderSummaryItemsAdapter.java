/*
 * Shows the products of an order summary as list rows and computes the order's money totals from
 * the same product list. getView fills a recycled row through its ViewHolder. It shows the
 * discount row only when the product has a discount, and the remove button only for out-of-stock
 * products. A tap on that button passes the row position, stored as the button's tag, to the
 * listener given to setOnRemoveClickListener, so that setter must be called before any remove
 * button can be tapped. The total methods each walk the current list on every call, so their
 * results follow appendData and setList at once.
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
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;

public class OrderSummaryItemsAdapter extends BaseAdapter implements View.OnClickListener {

	private ImageLoader mImageLoader = SyvodorApplication.getImageLoader();
	private AdapterView.OnItemClickListener mRemoveClickListener;

	private ArrayList<Product> mProductList;

	public OrderSummaryItemsAdapter(ArrayList<Product> productList) {
		// The caller's list is kept by reference, so appendData adds into that same list object.
		mProductList = productList;
	}

	@Override
	public int getCount() {
		return mProductList.size();
	}

	@Override
	public Product getItem(int index) {
		return mProductList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated and its views looked up only when no recycled view is supplied;
		// otherwise the holder is taken back from the view's tag.
		if (convertView == null) {
			convertView = ViewGroup.inflate(parent.getContext(),
					R.layout.order_summary_list_row, null);

			viewHolder = new ViewHolder();
			viewHolder.productImageView = (ImageView) convertView
					.findViewById(R.id.product_image_view);
			viewHolder.productTitleView = (TextView) convertView
					.findViewById(R.id.product_title_view);
			viewHolder.productSizeView = (TextView) convertView
					.findViewById(R.id.size_txvw);
			viewHolder.productYourPriceView = (TextView) convertView
					.findViewById(R.id.your_price_tx_vw);
	        viewHolder.shippingChargesView = (TextView) convertView
                    .findViewById(R.id.shipping_charge_txvw);
			viewHolder.discountView = (TextView) convertView
					.findViewById(R.id.discount_txvw);
			viewHolder.removeButton = (ImageView) convertView.findViewById(R.id.remove_button);
			// One listener, the adapter itself, serves every row's remove button; the row is told
			// apart by the tag set during binding.
			viewHolder.removeButton.setOnClickListener(this);
			viewHolder.discountRow = convertView.findViewById(R.id.discnt_row);
            viewHolder.discountRowSeparator = convertView
                    .findViewById(R.id.discount_separator);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		try {
			Product product = getItem(index);
			viewHolder.productTitleView.setText(product.getTitle());
			
			viewHolder.productYourPriceView.setText(product.getFormattedDiscountedPrice());
			viewHolder.discountView.setText(product.getFormattedDiscountedAmount());
			viewHolder.productSizeView.setText(product.getSizeString());
			viewHolder.shippingChargesView.setText(product.getShippingCharges()
                    + "");
			// the row position is kept as a string and parsed back in onClick
			viewHolder.removeButton.setTag(index + "");
			
			// Both branches set visibility because a recycled row may still show the previous
			// product's discount row.
			if (product.getDiscountAmount() > 0) {
                viewHolder.discountRow.setVisibility(View.VISIBLE);
                viewHolder.discountRowSeparator.setVisibility(View.VISIBLE);
            } else {
                viewHolder.discountRow.setVisibility(View.GONE);
                viewHolder.discountRowSeparator.setVisibility(View.GONE);
            }
            
			// A LOADING or an ERROR result both show the loading drawable; any other result leaves
			// the image as the loader set it.
			ImageLoader.BindResult res = mImageLoader.bind(this, viewHolder.productImageView, product.getImgUrl());
			if(res == ImageLoader.BindResult.LOADING){
				viewHolder.productImageView.setImageResource(R.drawable.loading);
			}else if(res == ImageLoader.BindResult.ERROR){
				viewHolder.productImageView.setImageResource(R.drawable.loading);
			}
			if(product.isOutOfStock()){
				viewHolder.removeButton.setVisibility(View.VISIBLE);
			}else{
				viewHolder.removeButton.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			// Any failure while binding is only logged, and the row is still returned, possibly
			// half filled.
			SyvodorLog.e("CartList Adapter",e+"");
		}

		return convertView;
	}

	public void appendData(ArrayList<Product> productList) {
		mProductList.addAll(productList);
		notifyDataSetChanged();
	}

	public void setList(ArrayList<Product> productList) {
		// Unlike appendData, this swaps in the new list object.
		this.mProductList = productList;
		notifyDataSetChanged();
	}

	class ViewHolder {

		ImageView productImageView;

		TextView productTitleView;

		TextView productSizeView;

		TextView productYourPriceView;

		TextView productYouSaveView;

		TextView shippingChargesView;

		TextView discountView;

		ImageView removeButton;
		
		View discountRow;
		
		View discountRowSeparator;
	}
	
	public double getAmountBeforePromo(){
		// For example, discounted prices totalling 90 plus discounts totalling 10 give 100.
		return (getTotalDiscountedPrice() + getTotalDiscount());
	}

	public double getTotalDiscountedPrice() {
		double totalAmount = 0;
		for (Product product : this.mProductList) {
			totalAmount += product.getDiscountedPrice();
		}
		return totalAmount;
	}
	
	/**
	 * Shipping charges are summed as whole numbers.
	 */
	public int getTotalShippingCharges() {
        int totalShippingCharges = 0;
        for (Product product : this.mProductList) {
            totalShippingCharges += product.getShippingCharges();
        }
        return totalShippingCharges;
    }

	public double getTotalDiscount() {
		double totalDiscount = 0;
		for (Product product : this.mProductList) {
			totalDiscount += product.getDiscountAmount();
		}
		return totalDiscount;
	}
	
	public double getPayableAmpunt(){
		// Discounted price total plus shipping, for example 90 + 5 = 95; the discount is already
		// inside the discounted prices and is not subtracted again.
		return this.getTotalDiscountedPrice() + getTotalShippingCharges();
	}

	@Override
	public void onClick(View view) {
		// The string tag is parsed back to the row position; the parent view and the clicked view
		// are passed as null, and the id as 0.
		mRemoveClickListener.onItemClick(null, null, Integer.parseInt((String)view.getTag()), 0);
	}

	public void setOnRemoveClickListener(AdapterView.OnItemClickListener onItemClickListener){
		mRemoveClickListener = onItemClickListener;
	}

}
