package com.syvodor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvodor.R;
import com.syvodor.model.Category;

import java.util.ArrayList;

/**
 * Lists sub categories. Each row's title view carries its Category as a tag, so the shared click
 * listener can tell which item was tapped.
 */
public class HomeSubCategoriesAdapter extends BaseAdapter {

	private ArrayList<Category> mData;
	private Context mContext;
        
        private View.OnClickListener clickListener;

	/**
	 * Creates the adapter for the sub category list.
	 * @param arrayList - ArrayList of categories
	 * @param context - Current Activity context.
	 * @param pListener - Listener notified when an item title is clicked.
	 */
        public HomeSubCategoriesAdapter(ArrayList<Category> arrayList, Context context, View.OnClickListener pListener) {
            this.mData = arrayList;
            this.mContext = context;
            this.clickListener = pListener;

        }

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Category getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Classes holds the view object
	 * @category nested classes
	 */
	class ViewHolder {
		TextView mItemTitle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_sub_menu_list_item, parent, false);
			holder = new ViewHolder();
			holder.mItemTitle = (TextView) convertView.findViewById(R.id.tv_sub_menu_item);
                        // The listener is attached once, when the row is first inflated, and stays
                        // with the row when it is recycled. It passes the title view on, and that
                        // view's tag is refreshed on every bind.
                        final ViewHolder clickHolder = holder;
                        holder.mItemTitle.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                clickListener.onClick(clickHolder.mItemTitle);
                            }
                        });
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The tag is set on every bind, including recycled rows, so a click always reports the
		// Category shown now.
		holder.mItemTitle.setTag(getItem(position));
		holder.mItemTitle.setText(getItem(position).getDescription());

		return convertView;
	}

	/**
	 * Update the Adapter data.
	 * @param mList - New List
         * @category public method
	 */
	public void updateData(ArrayList<Category> mList) {
		// The given list becomes the backing data by reference, so later changes the caller makes
		// to it show up here.
		this.mData = mList;
		notifyDataSetChanged();
	}
}
