/*
 * Shows wish lists as rows with a name, an item count, a last-saved month and year, and a
 * thumbnail loaded through the shared image loader. It builds on a base adapter that owns the data
 * list and a progress footer. Each row's three buttons route their clicks through this adapter to
 * one outside listener. That listener tells rows apart by the tags set during binding. appendData
 * merges further pages without duplicates, then clears the base loading flag.
 */
package com.syvodor.ui.adapters;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.imageloader.ImageLoader;
import com.syvodor.model.WishList;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;

public class ListItemAdapter extends ListAdapterWithProgress<WishList> implements
		View.OnClickListener {

	class ViewHolder{
		LinearLayout leftLayout;
		
		ImageView wishListImageView;
		TextView wishListTitleView;
		TextView wishListTotalItems;
		TextView lastSavedTxtvw;
		ImageButton shareBtn;
		ImageButton friendBtn;
		ImageButton deleteBtn;
	}
	
	private View.OnClickListener mClickListner;
	/**
	 * The loader is taken from the application once, when the adapter is created.
	 */
	private ImageLoader mImageLoader = SyvodorApplication.getImageLoader();
	
	public ListItemAdapter(ArrayList<WishList> list, Activity activity,
			ListView listView) {
		super(activity, listView, R.layout.progress_view);
		
		addAll(list);
	}

	@Override
	public View getProgressView() {
		View view  = super.getProgressView();
		// The view ends up visible whatever state the base returned it in.
		view.setVisibility(View.INVISIBLE);
		view.setVisibility(View.VISIBLE);
		return view;
	}

	@Override
	public View doGetView(int position, View convertView, ViewGroup parent) {
		ViewHolder _holder;
		if (convertView == null) {

			View rowView = ViewGroup.inflate(parent.getContext(), R.layout.collection_row_view, null);
			_holder = new ViewHolder();
			
			_holder.wishListImageView = (ImageView) rowView.findViewById(R.id.product_image_view);
			_holder.wishListTitleView = (TextView) rowView.findViewById(R.id.title__txt_view);
			_holder.wishListTotalItems = (TextView) rowView.findViewById(R.id.total_items_txt);
			_holder.lastSavedTxtvw= (TextView) rowView.findViewById(R.id.last_saved_date_txtvw);
			_holder.lastSavedTxtvw.setVisibility(View.VISIBLE);
			_holder.shareBtn = (ImageButton) rowView.findViewById(R.id.share_btn);
			_holder.friendBtn = (ImageButton) rowView.findViewById(R.id.friend_btn);
			_holder.deleteBtn = (ImageButton) rowView.findViewById(R.id.more_btn);
			// Focusable buttons inside a list row would stop the row's own item clicks, so all
			// three are made unfocusable.
			_holder.deleteBtn.setFocusable(false);
			_holder.friendBtn.setFocusable(false);
			_holder.shareBtn.setFocusable(false);
			// The listeners are attached only at inflation, because a recycled row keeps them.
			_holder.deleteBtn.setOnClickListener(this);
			_holder.friendBtn.setOnClickListener(this);
			_holder.shareBtn.setOnClickListener(this);
			rowView.setTag(_holder);
			convertView = rowView;
		} else {
			_holder = (ViewHolder) convertView.getTag();
		}
		
		try{
			ArrayList<WishList> data = getData();
			WishList model = data.get(position);

					_holder.wishListTitleView.setText(model.getWishListName());
					// The word is the plural form chosen from R.plurals.item for the same count,
					// so a count of 3 gets the form for 3.
					_holder.wishListTotalItems.setText(model.getWants()+" "+parent.getResources().getQuantityString(R.plurals.item, model.getWants()));
					// The delete button carries the wish list ID and the share button carries the
					// whole model. The listener must read the matching type from each.
					_holder.deleteBtn.setTag(model.getWishListID());
					// The result reads as the label, the month abbreviation, then an apostrophe
					// and a two-digit year.
					_holder.lastSavedTxtvw.setText(parent.getResources().getString(R.string.lbl_last_saved)+" "+DateFormat.format("MMM", model.getModifiedDate())+" '"+DateFormat.format("yy", model.getModifiedDate()));
					_holder.shareBtn.setTag(model);
					
					// Only the first image URL is used, so an empty image list throws here. The
					// catch below logs it and returns the row with any text already set. Both
					// LOADING and ERROR show the loading drawable as a placeholder. Any other
					// result leaves the image to the loader.
					ImageLoader.BindResult res = mImageLoader.bind(this,_holder.wishListImageView, model.getImagesUrlList().get(0));
					if (res == ImageLoader.BindResult.LOADING) {
						_holder.wishListImageView.setImageResource(R.drawable.loading);
					}
					else if (res == ImageLoader.BindResult.ERROR) {
						_holder.wishListImageView.setImageResource(R.drawable.loading);
					}
		}catch (IndexOutOfBoundsException  ae) {
			SyvodorLog.e("SearchResultsList array Adapter",""+ae);
		}catch (Exception e) {
			SyvodorLog.e("SearchResultsList Adapter",""+e);
		}
		return convertView;
	}

	public void removeItem(WishList wishList) {
		// Removal matches by equals. The list is then notified so the row disappears at once.
		data.remove(wishList);
		notifyDataSetChanged();
	}

	public void appendData(ArrayList<WishList> newList) {
		for (WishList element : newList) {
			// The contains check skips wish lists already present by equals, so a page that
			// repeats earlier items adds only the new ones.
			if(!data.contains(element)){
				data.add(element);
			}
	    }
		setIsLoadingData(false);
	}

	@Override
	public void onClick(View v) {
		// setOnClickListner must have been called before any button is clicked, since
		// mClickListner is otherwise null.
		mClickListner.onClick(v);
	}

	public void setOnClickListner(View.OnClickListener mClickListener) {
		this.mClickListner = mClickListener;
	}
	
	@Override
	public int getItemCount() {
		return super.getItemCount();
	}
}
