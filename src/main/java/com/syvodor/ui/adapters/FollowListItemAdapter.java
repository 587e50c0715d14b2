/*
 * Lists Category items in rows with a title and an image, on top of ListAdapterWithProgress, which
 * holds the data and the progress view. The share, friend and more buttons in every row carry that
 * row's category as their tag and forward taps to the one listener set through setOnClickListener.
 * appendData adds a page of items and clears the loading flag.
 */
package com.syvodor.ui.adapters;

import android.app.Activity;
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
import com.syvodor.model.Category;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;

public class FollowListItemAdapter extends ListAdapterWithProgress<Category> implements View.OnClickListener{

	private ImageLoader mImageLoader;
	private View.OnClickListener mClickListner;

	public FollowListItemAdapter(ArrayList<Category> categoryList, Activity ctx, ListView list) {
		super(ctx,list,R.layout.progress_view);
		mImageLoader = SyvodorApplication.getImageLoader();
		addAll(categoryList);
	}

	@Override
	public View getProgressView() {
		View view = super.getProgressView();
		// The view ends up visible whatever state the superclass returned it in.
		view.setVisibility(View.INVISIBLE);
		view.setVisibility(View.VISIBLE);		
		return view;
	}
	
	@Override
	public View doGetView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder _holder;
		if (convertView == null) {
			convertView = ViewGroup.inflate(parent.getContext(), R.layout.collection_row_view, null);
			_holder = new ViewHolder();
			_holder.categoryImageView = (ImageView) convertView.findViewById(R.id.product_image_view);
			_holder.categoryTitleView = (TextView) convertView.findViewById(R.id.title__txt_view);
			_holder.categoryTotalItems = (TextView) convertView.findViewById(R.id.total_items_txt);
			_holder.shareBtn = (ImageButton) convertView.findViewById(R.id.share_btn); 
			_holder.friendBtn = (ImageButton) convertView.findViewById(R.id.friend_btn); 
			_holder.moreBtn = (ImageButton) convertView.findViewById(R.id.more_btn); 
			
		 	// Non-focusable buttons let the row itself still receive ListView item clicks.
		 	_holder.moreBtn.setFocusable(false);
		 	_holder.friendBtn.setFocusable(false);
		 	_holder.shareBtn.setFocusable(false);
		 	 
			_holder.moreBtn.setOnClickListener(this);
			_holder.friendBtn.setOnClickListener(this);
			_holder.shareBtn.setOnClickListener(this);
			// This is set only when a row is inflated, and nothing later shows the button again,
			// so the share button stays hidden on recycled rows too.
			_holder.shareBtn.setVisibility(View.INVISIBLE);
			convertView.setTag(_holder);
		} else {
			_holder = (ViewHolder) convertView.getTag();
		}

		try {
			ArrayList<Category> data = getData();
			Category category = data.get(position);
			_holder.categoryTitleView.setText(category.getTitle());
			_holder.categoryTotalItems.setVisibility(View.GONE);
			// Both LOADING and ERROR put the same loading drawable in place; other results leave
			// the image to the loader.
			ImageLoader.BindResult res = mImageLoader.bind(this, _holder.categoryImageView, category.getImgurl());
			if (res == ImageLoader.BindResult.LOADING) {
				_holder.categoryImageView.setImageResource(R.drawable.loading);
			} else if (res == ImageLoader.BindResult.ERROR) {
				_holder.categoryImageView.setImageResource(R.drawable.loading);
			}
			// Tags are refreshed on each bind, so a tap on a recycled row's button reports the
			// category the row now shows.
			_holder.moreBtn.setTag(category);
			_holder.friendBtn.setTag(category);
			_holder.shareBtn.setTag(category);
		} catch (IndexOutOfBoundsException ae) { 
			SyvodorLog.e("SearchResultsList array Adapter", "" + ae); 
		} catch (Exception e) {
			SyvodorLog.e("SearchResultsList Adapter", "" + e); 
		}
		return convertView;
	}

	public void removeCategory(Category cat) {
		// Removal uses equals on the inherited data list, then redraws.
		data.remove(cat);
		notifyDataSetChanged();
	}

	


	public void appendData(ArrayList<Category> newList) {
		addAll(newList);
		// Marks loading as finished once the new page is in the data.
		setIsLoadingData(false);
	}

	class ViewHolder {
		ImageView categoryImageView;
		TextView categoryTitleView;
		TextView categoryTotalItems;
		ImageButton shareBtn;
		ImageButton friendBtn;
		ImageButton moreBtn;
		LinearLayout leftLayout;
	}

	@Override
	public void onClick(View v) {
		// Taps are dropped while no listener is set.
		if(mClickListner!=null){
			mClickListner.onClick(v);
		}
	}
	
	public void setOnClickListener(View.OnClickListener mClickListener) {
		this.mClickListner = mClickListener;
	}
}
