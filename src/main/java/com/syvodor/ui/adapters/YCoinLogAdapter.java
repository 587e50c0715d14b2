/*
 * Binds coin-log entries to rows that show an amount, a description and a transaction date, on top
 * of ListAdapterWithProgress. The entries live in the inherited data field: the constructor sets
 * it and updateData replaces it and refreshes the list. getCount, getItem and getData all read
 * that same field.
 */
package com.syvodor.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.syvodor.R;
import com.syvodor.model.SyvodorCoinLogModel;

import java.util.ArrayList;

public class YCoinLogAdapter extends ListAdapterWithProgress<SyvodorCoinLogModel> {

	private Context mContext;

	public YCoinLogAdapter(Activity activity, AbsListView listView,
			int progressLayoutId, ArrayList<SyvodorCoinLogModel> arrayList) {
		super(activity, listView, progressLayoutId);
		mContext = activity;
		data = arrayList;
	}

	@Override
	protected View doGetView(int position, View container, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its three text views are cached in a ViewHolder tag. A
		// recycled row reuses that tag instead of looking the views up again.
		if (container == null) {
			viewHolder = new ViewHolder();
			container = LayoutInflater.from(mContext).inflate(
					R.layout.ycoin_log_item_container, parent, false);
			viewHolder.mCoins = (TextView) container
					.findViewById(R.id.tv_earned);
			viewHolder.mDesc = (TextView) container
					.findViewById(R.id.tv_description);
			viewHolder.mTxnDate = (TextView) container
					.findViewById(R.id.tv_txn_date);
			container.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) container.getTag();
		}

		if (position < getCount()) {
			// A credit of zero marks the entry as a debit, shown as Burn; anything else shows the
			// credit as Earned. For example, credit 0 and debit 50 give Burn :50.
			if(getItem(position).getmCredit() == 0)
			viewHolder.mCoins.setText("Burn :"+getItem(position).getmDebit());
			else
			viewHolder.mCoins.setText("Earned :"+getItem(position).getmCredit());
			
			viewHolder.mDesc.setText(getItem(position).getmDescription());
			// Only the text before the first space is kept, so a date followed by a time shows
			// just the date. A value with no space is shown whole.
			viewHolder.mTxnDate.setText("Txn Date : "+getItem(position).getmTransactionDate().split(" ")[0]);
		}
		return container;
	}

	@Override
	public SyvodorCoinLogModel getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as its id.
		return position;
	}
	@Override
	public int getCount() {
			return data.size();
	}
	
	/**
	 * Unlike updateData, this does not call notifyDataSetChanged.
	 */
	public void removeItem(SyvodorCoinLogModel product) {
		data.remove(product);
	}

	public void updateData(ArrayList<SyvodorCoinLogModel> newList) {
		data = newList;
		notifyDataSetChanged();
	}

	@Override
	public ArrayList<SyvodorCoinLogModel> getData() {
		return data;
	}

	class ViewHolder {
		TextView mCoins;
		TextView mDesc;
		TextView mTxnDate;
	}
}
