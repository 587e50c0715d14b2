/*
 * Shows one banner image per coupon in a list, with each image scaled to a fixed aspect ratio of
 * the screen width. Images are bound through the application's ImageLoader, and the loading
 * drawable stands in while loading or after an error. updateData swaps in a new coupon list and
 * refreshes the rows.
 */
package com.syvodor.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.imageloader.ImageLoader;
import com.syvodor.model.MiddleBannerCoupon;
import com.syvodor.ui.activity.HomeActivity;

import java.util.ArrayList;

public class MiddleBannerCouponAdapter extends BaseAdapter {
	private ImageLoader mImageLoader = SyvodorApplication.getImageLoader();

	private ArrayList<MiddleBannerCoupon> data;
	private Context mContext;

	public MiddleBannerCouponAdapter(ArrayList<MiddleBannerCoupon> data,
			Activity mContext, ListView mListView) {
		this.data = data;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when updateData replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return doGetView(position, convertView, parent);
	}

	public View doGetView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.middle_banner_coupon_item,null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.img_middle_banner);
			float density = mContext.getResources().getDisplayMetrics().density;
			// The constructor accepts any Activity, but this cast needs a HomeActivity, or the
			// first inflation throws ClassCastException.
			Display display = ((HomeActivity) mContext).getWindowManager().getDefaultDisplay();
			int width = display.getWidth(); // deprecated
			// Keeps a 311:125 width-to-height ratio with integer math. A 1080-pixel-wide display
			// gives 1080 * 125 / 311 = 434.
			holder.image.getLayoutParams().height = width * 125 / 311;
			convertView.setTag(holder);
		}
		// Runs on every bind, including for recycled rows. LOADING and ERROR both show the
		// placeholder, and any other result leaves whatever bind put in the view.
		ImageLoader.BindResult result = mImageLoader.bind(this, holder.image,data.get(position).getmCouponImage());
		try 
		{
			if (result == ImageLoader.BindResult.LOADING) {
				holder.image.setImageResource(R.drawable.loading_image);
			} else if (result == ImageLoader.BindResult.ERROR) {
				holder.image.setImageResource(R.drawable.loading_image);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	public void updateData(ArrayList<MiddleBannerCoupon> data){
		// Replaces the list reference rather than copying it, so later changes the caller makes to
		// that list show up on the next refresh.
		this.data = data;
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView image;
	}
}
