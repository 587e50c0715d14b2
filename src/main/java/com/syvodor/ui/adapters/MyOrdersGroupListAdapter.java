/*
 * Shows a user's orders grouped per order, with date, time, number, formatted value, payment
 * status and shipping charges, and one inflated sub-row per item. Rows are recycled through a
 * ViewHolder, and their sub-rows are rebuilt on every bind. Retry-payment clicks reach the
 * adapter's own onClick and are passed on to whatever listener setOnClickListener registered, with
 * the order number in the view's tag. appendData adds a further page of groups and clears the
 * loading flag.
 */
package com.syvodor.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.imageloader.ImageLoader;
import com.syvodor.model.MyOrder;
import com.syvodor.model.MyOrderGroup;
import com.syvodor.util.ProjectUtils;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;

public class MyOrdersGroupListAdapter extends ListAdapterWithProgress<MyOrderGroup> implements View.OnClickListener{
	private LayoutInflater mInflater;
	/**
	 * One image loader is taken from the application and shared by every sub-row.
	 */
	private ImageLoader mImageLoader = SyvodorApplication.getImageLoader();
	
	/**
	 * Copies the initial groups into the base class's data through addAll.
	 */
	public MyOrdersGroupListAdapter(ArrayList<MyOrderGroup> products,
			Activity context, ListView list) {
		super(context, list, R.layout.progress_view);
		addAll(products);
		mInflater = context.getLayoutInflater();
	}

	@Override
	public View getProgressView() {
		View progressView = super.getProgressView();
		progressView.setVisibility(View.INVISIBLE);
		progressView.setVisibility(View.VISIBLE);
		return progressView;
	}

	@Override
	public View doGetView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = ViewGroup.inflate(parent.getContext(), R.layout.my_orders_group_list_row, null);

			holder = new ViewHolder();
			holder.order_date = (TextView)convertView.findViewById(R.id.date_txtvw);
			holder.order_time = (TextView)convertView.findViewById(R.id.time_view);
			holder.order_no = (TextView)convertView.findViewById(R.id.order_id_txtvw);
			holder.order_value = (TextView)convertView.findViewById(R.id.order_value_txvw);
			holder.payment_status = (TextView)convertView.findViewById(R.id.payment_status_txtvw);
			holder.shipping_charges = (TextView)convertView.findViewById(R.id.shipping_chrges_txtvw);
			holder.sub_listitem_cntr = (ViewGroup)convertView.findViewById(R.id.sub_list_cntr);
			holder.retryBtn = convertView.findViewById(R.id.retry_btn);
			// The adapter itself handles the retry click and forwards it to the registered
			// listener.
			holder.retryBtn.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
			// A recycled row still holds the previous order's item rows; without clearing them
			// they would pile up.
			holder.sub_listitem_cntr.removeAllViews();
		}
      
		try {

			MyOrderGroup order = getData().get(position);

			holder.order_date.setText(order.getOrderDate());
			holder.order_time.setText(order.getOrderTime());
			holder.order_no.setText(order.getOrderNo());
			holder.order_value.setText(ProjectUtils.getFormatedNumber(order.getOrderValue()));
			holder.payment_status.setText(order.getPaymentStatus());
			holder.shipping_charges.setText(order.getShippingCharges() + "");
			
			// The retry button appears only when the group allows a payment retry. Its tag carries
			// the order number so the listener can tell which order was tapped.
			holder.retryBtn.setVisibility(order.isRetryPayment()?View.VISIBLE:View.GONE);
			holder.retryBtn.setTag(order.getOrderNo());
			
			// One sub-row is added per item. If the list is null, the catch below ends the bind
			// after the header fields are set.
			ArrayList<MyOrder> orders = order.getMyOrders();
			View view;
			for(MyOrder myorder : orders){
				view = addSubListRowView(myorder , holder.sub_listitem_cntr);
				holder.sub_listitem_cntr.addView(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SyvodorLog.e("MyOrderList Adapter", ""+e);
		}
		return convertView;
	}
	
	/**
	 * Inflates with the container as parent so its layout params apply, but does not attach the
	 * row; the caller adds it.
	 */
	private View addSubListRowView(MyOrder myorder, ViewGroup container){
		View sub_list_row = mInflater.inflate(R.layout.my_orders_sub_items_row, container, false);
		TextView item_title = (TextView)sub_list_row.findViewById(R.id.product_title_view);
		TextView item_status = (TextView)sub_list_row.findViewById(R.id.item_status_txvw);
		TextView list_price = (TextView)sub_list_row.findViewById(R.id.list_price_txvw);
		TextView your_price = (TextView)sub_list_row.findViewById(R.id.your_price_tx_vw);
		TextView shipping_charges = (TextView)sub_list_row.findViewById(R.id.shipping_chrges_txtvw);
		TextView size = (TextView)sub_list_row.findViewById(R.id.size_txtvw);
		ImageView img_vw = (ImageView)sub_list_row.findViewById(R.id.product_image_view);
		
		item_status.setText(myorder.getItemStatus());
		item_title.setText(myorder.getItemTitle());
		list_price.setText(ProjectUtils.getFormatedNumber(myorder.getActualPrice()));
		your_price.setText(ProjectUtils.getFormatedNumber(myorder.getUnitPrice()));
		shipping_charges.setText(""+myorder.getShippingCharges());
		size.setText(myorder.getSize());
		// LOADING and ERROR both show the loading drawable in the meantime.
		ImageLoader.BindResult result = mImageLoader.bind(this, img_vw, myorder.getImgUrl());
		if (result == ImageLoader.BindResult.LOADING) {
			img_vw.setImageResource(R.drawable.loading);
		} else if (result == ImageLoader.BindResult.ERROR) {
			img_vw.setImageResource(R.drawable.loading);
		}
		
		// The list price is shown struck through only when it exceeds the unit price: 999 against
		// 799 shows it, while 799 against 799 hides it. INVISIBLE still keeps its space.
		if(myorder.getActualPrice() > myorder.getUnitPrice()){
			list_price.setVisibility(View.VISIBLE);
			ProjectUtils.applyStrikeThruFlag(list_price, true);
		}else{
			list_price.setVisibility(View.INVISIBLE);
			ProjectUtils.applyStrikeThruFlag(list_price, false);
		}
		return sub_list_row;
	}

	/**
	 * Adds the next page of groups and clears the base class's loading flag.
	 */
	public void appendData(ArrayList<MyOrderGroup> products) {
		addAll(products);
		setIsLoadingData(false);
	}

	static class ViewHolder {
		TextView order_date;
		TextView order_time;
		TextView order_no;
		TextView order_value;
		TextView payment_status;
		TextView shipping_charges ;
		ViewGroup sub_listitem_cntr;
		View retryBtn;
	}
	/**
	 * Stays null until set, and while null retry clicks do nothing.
	 */
	private View.OnClickListener mOnClickListener;
	public void setOnClickListener(View.OnClickListener onClickListener){
		this.mOnClickListener = onClickListener;
	}
	@Override
	public void onClick(View view) {
		if(mOnClickListener != null)
			mOnClickListener.onClick(view);
	}
}
