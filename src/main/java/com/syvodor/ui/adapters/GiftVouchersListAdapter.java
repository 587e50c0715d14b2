/*
 * Shows gift vouchers as list rows with value, points, type, vendor logo, terms text and a redeem
 * button. Each voucher's giftId is set to its index, first in the constructor and again on every
 * bind. updateTC uses that id to set a per-voucher flag, which keeps the terms panel open or
 * closed across row recycling. The redeem button appears only for vouchers that are for sale and
 * is enabled only when the active user's coins cover the voucher's points. Its taps carry the
 * voucher as their tag and go to mListener.
 */
package com.syvodor.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.imageloader.ImageLoader;
import com.syvodor.model.GiftVoucher;
import com.syvodor.model.Product;

import java.util.ArrayList;

public class GiftVouchersListAdapter extends BaseAdapter implements
		View.OnClickListener {

	private Context mContext;

	private ImageLoader mImageLoader;
	protected ArrayList<GiftVoucher> data = new ArrayList<GiftVoucher>();

	private View.OnClickListener mListener;

	public GiftVouchersListAdapter(ArrayList<GiftVoucher> arrayList,
			Activity context, ListView list, View.OnClickListener listener) {
		mImageLoader = SyvodorApplication.getImageLoader();
		// Keeps the caller's list and numbers its vouchers 0, 1, 2 in order, which changes the
		// caller's objects as well.
		data = arrayList;
		int count = 0;
		for (GiftVoucher v : data) {
			v.setGiftId(count);
			count++;
		}
		mContext = context;
		mListener = listener;
	}

	public ArrayList<GiftVoucher> getList() {
		return data;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions.
		return position;
	}

	public void removeItem(Product product) {
		data.remove(product);
		notifyDataSetChanged();
	}

	public void appendData(ArrayList<GiftVoucher> newList) {
		// Replaces the whole list with newList rather than adding to it, then redraws.
		data = newList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return this.doGetView(position, convertView, parent);
	}

	public View doGetView(int position, View convertView, ViewGroup parent) {

		ViewHolder _holder;
		if (convertView != null) {
			_holder = (ViewHolder) convertView.getTag();
		} else {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gift_voucher_view_item, null);

			_holder = new ViewHolder();

			_holder.commingSoon = (TextView) convertView
					.findViewById(R.id.tv_coming_soon);
			_holder.terms = (TextView) convertView
					.findViewById(R.id.tv_terms_condition);
			_holder.termsText = (TextView) convertView
					.findViewById(R.id.tv_tc_text);
			_holder.voucherLogo = (ImageView) convertView
					.findViewById(R.id.img_coupon_logo);
			_holder.voucherPrice = (TextView) convertView
					.findViewById(R.id.tv_coupon_value);
			_holder.voucherType = (TextView) convertView
					.findViewById(R.id.tv_coupon_type);
			_holder.voucherYCoin = (TextView) convertView
					.findViewById(R.id.tv_ycoin_value);
			_holder.termCancel = (ImageView) convertView
					.findViewById(R.id.img_cancel_tc);
			_holder.termsTextContainer = convertView
					.findViewById(R.id.tv_term_condition_container);
			_holder.btnRedeem = (Button) convertView
					.findViewById(R.id.btn_redeem);

			_holder.termsTextContainer.setVisibility(View.GONE);
			// A final copy lets the anonymous listeners reach this row's views. The voucher itself
			// is read from the tapped view's tag at click time, since the row may have been
			// rebound.
			final ViewHolder holder = _holder;
			_holder.terms.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Acts only when the panel is closed: it records the open state on the voucher
					// and shows the panel.
					if (!((GiftVoucher) v.getTag()).isTCVisible()) {
						updateTC(true, (GiftVoucher) v.getTag());
						holder.termsTextContainer.setVisibility(View.VISIBLE);
					}
				}
			});

			_holder.termCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Mirror of the terms handler: it closes the panel only if the voucher records
					// it as open.
					if (((GiftVoucher) v.getTag()).isTCVisible()) {
						updateTC(false, (GiftVoucher) v.getTag());
						holder.termsTextContainer.setVisibility(View.GONE);
					}
				}
			});

			_holder.btnRedeem.setOnClickListener(this);

			convertView.setTag(_holder);
		}

		GiftVoucher voucher = (GiftVoucher) getItem(position);

		((GiftVoucher) getItem(position)).setGiftId(position);
		// Resetting the id to the current position keeps it equal to the index after appendData or
		// a removal, which updateTC depends on.
		voucher.setGiftId(position);
		_holder.voucherPrice.setText("Rs. " + voucher.getCouponValue());
		_holder.voucherYCoin.setText(voucher.getyPoints());
		_holder.voucherType.setText(voucher.getCouponType());
		_holder.terms.setText(Html
				.fromHtml("<font color='#0000FF'><u>T&C</u></font>"));

		_holder.terms.setTag(voucher);
		_holder.termCancel.setTag(voucher);
		_holder.btnRedeem.setTag(voucher);

		// Visibility comes from the voucher's flag on each bind, so a recycled row does not keep
		// another voucher's open panel.
		if (voucher.isTCVisible()) {
			_holder.termsTextContainer.setVisibility(View.VISIBLE);
		} else {
			_holder.termsTextContainer.setVisibility(View.GONE);
		}
		// Requires an active user; that user's coin balance decides whether redeem is enabled.
		int coin = SyvodorApplication.getActiveUser().getSyvodorCoin();

		// Vouchers not for sale show the coming-soon label in place of the button.
		if (voucher.isForSale()) {
			_holder.commingSoon.setVisibility(View.GONE);
			_holder.btnRedeem.setVisibility(View.VISIBLE);
		} else {
			_holder.commingSoon.setVisibility(View.VISIBLE);
			_holder.btnRedeem.setVisibility(View.GONE);
		}

		// Points are compared inclusively: with 200 coins, a 200-point voucher enables the button
		// and a 250-point one disables it.
		if (coin >= voucher.getYPointsInt()) {
			_holder.btnRedeem.setEnabled(true);
		} else {
			_holder.btnRedeem.setEnabled(false);
		}
		_holder.termsText.setText(Html.fromHtml(voucher.getTermCondition()));
		// LOADING and ERROR both show the brand logo as a placeholder.
		ImageLoader.BindResult res = mImageLoader.bind(this,
				_holder.voucherLogo, voucher.getVendor().getVendorLogo());

		try {
			if (res == ImageLoader.BindResult.LOADING) {
				_holder.voucherLogo.setImageResource(R.drawable.syvodor_brand_logo);
			} else if (res == ImageLoader.BindResult.ERROR) {
				_holder.voucherLogo.setImageResource(R.drawable.syvodor_brand_logo);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return convertView;
	}

	public void updateTC(boolean visible, GiftVoucher gift) {

		// Scans every voucher and sets the flag on each one whose id matches, so vouchers sharing
		// an id change together.
		for (GiftVoucher v : data) {

			if (v.getGiftId() == gift.getGiftId()) {
				v.setTCVisible(visible);
			}
		}
	}

	/**
	 * Holds a row's child views so rebinding skips findViewById.
	 */
	protected static class ViewHolder implements View.OnClickListener {

		public TextView terms;
		public TextView termsText;
		public TextView commingSoon;
		public ImageView voucherLogo;
		public TextView voucherPrice;
		public TextView voucherYCoin;
		public TextView voucherType;
		public ImageView termCancel;
		public View termsTextContainer;
		public Button btnRedeem;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.img_cancel_tc:

				if ((Boolean) termsTextContainer.getTag()) {
					termsTextContainer.setVisibility(View.GONE);
				}

				break;

			}
		}
	}

	public void setOnClickListener(View.OnClickListener listener) {
		// Replaces the listener given to the constructor.
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Forwards redeem taps; the voucher is the tapped button's tag.
		if (mListener != null) {
			mListener.onClick(v);
		}

	}
}
