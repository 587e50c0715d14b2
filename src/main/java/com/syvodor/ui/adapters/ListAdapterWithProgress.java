/*
 * Subclasses supply item rows through doGetView, while this base class owns the item list and a
 * loading flag. Turning the flag on adds one extra row after the items; turning it off, directly
 * or through setError, removes it again. Each change calls notifyDataSetChanged. New pages are
 * appended with addAll.
 */
package com.syvodor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter of a paged list: while the next page loads, one more row at the end shows the progress
 * view inflated from the layout given to the constructor.
 */
public abstract class ListAdapterWithProgress<T> extends BaseAdapter {
	protected ArrayList<T> data = new ArrayList<T>();
	private final Context mContext;
	private final AbsListView mListView;
	private final int mProgressLayoutId;
	private View mProgressView;
	private boolean mIsLoadingData;

	public ListAdapterWithProgress(Context context, AbsListView listView, int progressLayoutId) {
		mContext = context;
		mListView = listView;
		mProgressLayoutId = progressLayoutId;
	}

	protected abstract View doGetView(int position, View convertView, ViewGroup parent);

	public View getProgressView() {
		if (mProgressView == null) {
			// Inflated once, with the list as parent so its layout params fit, but not attached;
			// the same view is returned from then on.
			mProgressView = LayoutInflater.from(mContext).inflate(mProgressLayoutId, mListView, false);
		}
		return mProgressView;
	}

	public AbsListView getListView() {
		return mListView;
	}

	public ArrayList<T> getData() {
		return data;
	}

	public void addAll(ArrayList<T> items) {
		data.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Counts items only, unlike getCount, which includes the progress row.
	 */
	public int getItemCount() {
		return data.size();
	}

	public boolean hasItems() {
		return getItemCount() > 0;
	}

	public boolean isLoadingData() {
		return mIsLoadingData;
	}

	public void setIsLoadingData(boolean isLoadingData) {
		mIsLoadingData = isLoadingData;
		notifyDataSetChanged();
	}

	/**
	 * A failed page load ends the loading state, which drops the progress row.
	 */
	public void setError(boolean isError, String message) {
		if (isError) {
			setIsLoadingData(false);
		}
	}

	protected boolean isPositionOfProgressElement(int position) {
		// With 10 items and loading on, getCount is 11 and position 10 is the progress row.
		return mIsLoadingData && position == data.size();
	}

	@Override
	public int getCount() {
		return data.size() + (mIsLoadingData ? 1 : 0);
	}

	@Override
	public T getItem(int position) {
		// Valid only for positions below data.size(); the progress position has no item.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The progress row is never recycled into an item row.
		return isPositionOfProgressElement(position) ? AdapterView.ITEM_VIEW_TYPE_IGNORE : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isPositionOfProgressElement(position)) {
			return getProgressView();
		}
		// doGetView therefore only sees positions that index into data.
		return doGetView(position, convertView, parent);
	}
}
