/*
 * Shows a horizontal strip of look items, each with an image, a name and a remove button, and
 * passes remove clicks to a listener supplied by the owner. The adapter reads a list it holds by
 * reference: updateData swaps that list and refreshes, and getList and getData return the same
 * instance. Images load through the Universal Image Loader singleton with one shared option set
 * and a fade-in listener. A ViewHolder stored in each row's tag saves repeated view lookups.
 */
package com.syvodor.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.imageloader.ImageLoader;
import com.syvodor.model.LooksItemModel;
import com.syvodor.model.Product;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;

public class HorizontalAddItemToLookAdapter extends BaseAdapter {
    private ArrayList<LooksItemModel> data;
    private Context context;

    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener;
    private ItemRemoveListener mListener;
    private ImageLoader mImageLoader = SyvodorApplication.getImageLoader();

    public HorizontalAddItemToLookAdapter(ArrayList<LooksItemModel> list,
            Activity activity, ItemRemoveListener listener) {
        this.data = list;
        this.context = activity;
        this.mListener = listener;

        // Loading, empty-URL and failed states all show the same placeholder drawable. Images are
        // cached in memory and on disk, so scrolling back does not fetch them again.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_image)
                .showImageForEmptyUri(R.drawable.loading_image)
                .showImageOnFail(R.drawable.loading_image).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
        animateFirstListener = new SearchResultsAdapter2.AnimateFirstDisplayListener();
    }

    public ArrayList<LooksItemModel> getList() {
        return data;
    }

    @Override
    public LooksItemModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    public void removeItem(Product product) {
        data.remove(product);
    }

    /**
     * Replaces the list reference rather than copying items, so later changes to newList appear
     * after the next notifyDataSetChanged.
     */
    public void updateData(ArrayList<LooksItemModel> newList) {
        data = newList;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView mItemImage;
        TextView mItemName;
        View mRemoveItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder _holder = null;
        if (convertView != null) {
            _holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = ViewGroup.inflate(parent.getContext(), R.layout.look_added_item_horizontal_list, null);

            _holder = new ViewHolder();
            _holder.mItemImage = (ImageView) convertView
                    .findViewById(R.id.img_look_item);
            _holder.mRemoveItem = convertView
                    .findViewById(R.id.img_remove);
            // The listener is attached once per inflated row and only forwards the clicked view.
            // The receiver finds the item from that view's tag, which is refreshed on every bind.
            _holder.mRemoveItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListener.onItemRemoveClick(v);
                }
            });
            _holder.mItemName = (TextView) convertView
                    .findViewById(R.id.tv_item_name);
            convertView.setTag(_holder);
        }
        // Any exception while binding, such as a position outside the list, is logged, and the row
        // is returned still showing whatever it bound before.
        try {
            LooksItemModel product = data.get(position);

            // This must be set on every bind, because a recycled row keeps the tag of the item it
            // last showed. A stale tag would make the remove click refer to the wrong item.
            _holder.mRemoveItem.setTag(product);
            _holder.mItemName.setText(product.getmItemName());
            com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                    .displayImage(product.getmImageURL(), _holder.mItemImage, options, animateFirstListener);


        } catch (Exception e) {
            SyvodorLog.e("Category List Adapter", "" + e);
        }

        return convertView;
    }

    public ArrayList<LooksItemModel> getData() {
        return data;
    }

    /**
     * Callback for the remove button. v is the remove view, and its tag holds that row's
     * LooksItemModel.
     */
    public interface ItemRemoveListener {
        public void onItemRemoveClick(View v);
    }

}
