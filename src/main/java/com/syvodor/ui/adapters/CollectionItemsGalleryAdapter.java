/*
 * Shows look items as an image with a title and a price prefixed with "RS". It loads images
 * through the Universal Image Loader singleton, using display options built once per adapter: one
 * placeholder covers loading, an empty URI and failure, with memory and disk caching and EXIF
 * handling. When the items are the user's own, the love count is hidden and a delete icon is
 * shown. Taps on the delete icon are passed to the supplied listener with that icon, whose tag
 * holds the item currently bound.
 */
package com.syvodor.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvodor.R;
import com.syvodor.model.LooksItemModel;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;

public class CollectionItemsGalleryAdapter extends BaseAdapter {
	private ArrayList<LooksItemModel> urlList;
	/**
	 * This listener is passed to every displayImage call.
	 */
	private SearchResultsAdapter2.AnimateFirstDisplayListener animateFirstListener;
	private boolean isUserLooksItem;
	private FashBookHorizontalItemsAdapter.FashbookUserInterfaceListener clickListener;

	public CollectionItemsGalleryAdapter(ArrayList<LooksItemModel> arrayList, boolean isUserItem, FashBookHorizontalItemsAdapter.FashbookUserInterfaceListener listener) {
		this.urlList = arrayList;
		isUserLooksItem = isUserItem;
		this.clickListener = listener;

		// Built in the constructor, so options is set before any getView call even though the
		// field is declared after the constructor.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_image).showImageForEmptyUri(R.drawable.loading_image).showImageOnFail(R.drawable.loading_image)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		animateFirstListener = new SearchResultsAdapter2.AnimateFirstDisplayListener();
	}
	private DisplayImageOptions options;

	@Override
	public int getCount() {

		return urlList.size();
	}

	@Override
	public Object getItem(int position) {
		return urlList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder _holder;
		if (convertView != null) {
			_holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = ViewGroup.inflate(parent.getContext(), R.layout.fashbook_collection_items_list_item, null);
			_holder = new ViewHolder();
			_holder.imageItem = (ImageView)convertView.findViewById(R.id.product_image_view_1);
			_holder.price = (TextView)convertView.findViewById(R.id.product_price_view_1);
			_holder.title = (TextView) convertView.findViewById(R.id.product_title_view_1);
			_holder.deleteItem = (ImageView) convertView.findViewById(R.id.img_remove_item);
			// Attached once per inflated row; the icon's tag is updated on every bind, so the
			// listener always receives the row's current item.
			_holder.deleteItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(clickListener!=null){
						clickListener.onClick(v);
					}
				}
			});
			
			// Set at inflate time; the bind below shows the delete icon again on recycled rows.
			if (isUserLooksItem) {
				convertView.findViewById(R.id.love_count_1).setVisibility(View.GONE);
				_holder.deleteItem.setVisibility(View.VISIBLE);
			}
			convertView.setTag(_holder);
		}

		try {
			LooksItemModel _product = urlList.get(position);
			_holder.deleteItem.setTag(_product);
			_holder.title.setText(_product.getmItemName());
			// For example, an MRP of 499 displays as "RS 499".
			_holder.price.setText("RS "+_product.getmMRP());
			_holder.imageItem.setTag(_product.getmImageURL());
			if (isUserLooksItem) {
				_holder.deleteItem.setVisibility(View.VISIBLE);
			}

			ImageLoader.getInstance().displayImage(_product.getmImageURL(), _holder.imageItem, options, animateFirstListener);
			
		} catch (Exception e) {
			SyvodorLog.e("Category List Adapter", "" + e);
		}

		return convertView;
	}

	public void updateList(ArrayList<LooksItemModel> model) {

		// The list is replaced rather than copied; later changes the caller makes show up after
		// the next notify.
		this.urlList = model;
		super.notifyDataSetChanged();

	}

	public ArrayList<LooksItemModel> getData() {
		// Returns the live list, so changes made to it affect what the adapter displays.
		return urlList;
	}

	class ViewHolder {
		public ImageView deleteItem;
		public ImageView imageItem;
		public TextView price;
		public TextView title;


	}

}
