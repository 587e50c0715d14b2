/*
 * Binds MantraItem entries into the same horizontal row layout used for products: image, title,
 * discounted price, list price and a discount label. Prices are shown with an "Rs " prefix. It
 * reuses SearchResultsAdapter2's ViewHolder, filling only its _left fields, and that class's
 * fade-in listener. Images load through the Universal Image Loader singleton with one placeholder
 * and memory plus disk caching. The list is held by reference: updateData swaps it and calls
 * notifyDataSetChanged, and getList and getData return that same instance.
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
import com.syvodor.model.MantraItem;
import com.syvodor.model.Product;
import com.syvodor.util.ProjectUtils;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;

public class HorizontalMyntraListAdapter extends BaseAdapter {
    private ArrayList<MantraItem> data;
    private Context context;

    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener;
    private ImageLoader mImageLoader = SyvodorApplication.getImageLoader();

    public HorizontalMyntraListAdapter(ArrayList<MantraItem> list, Activity activity) {
        this.data = list;
        this.context = activity;

        // One placeholder covers the loading, empty-URL and failed states, and images are kept in
        // memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_image)
                .showImageForEmptyUri(R.drawable.loading_image)
                .showImageOnFail(R.drawable.loading_image).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
        animateFirstListener = new SearchResultsAdapter2.AnimateFirstDisplayListener();
    }

    public ArrayList<MantraItem> getList() {
        return data;
    }

    @Override
    public MantraItem getItem(int position) {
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
     * Replaces the reference rather than copying items, then refreshes all rows.
     */
    public void updateData(ArrayList<MantraItem> newList) {
        data = newList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On recycling, the holder is read from the row's tag. Otherwise the views are looked up
        // once and stored as the tag.
        SearchResultsAdapter2.ViewHolder _holder = null;
        if (convertView != null) {
            _holder = (SearchResultsAdapter2.ViewHolder) convertView.getTag();
        } else {
            convertView = ViewGroup.inflate(parent.getContext(),
                    R.layout.horizontal_list_item, null);

            _holder = new SearchResultsAdapter2.ViewHolder();
            _holder.productImageView_left = (ImageView) convertView
                    .findViewById(R.id.product_image_view_1);
            _holder.productTitleView_left = (TextView) convertView
                    .findViewById(R.id.product_title_view_1);
            _holder.productPriceView_left = (TextView) convertView
                    .findViewById(R.id.product_price_view_1);
            _holder.productListPrice_left = (TextView) convertView
                    .findViewById(R.id.product_list_price_view_1);
            _holder.productDiscountView_left = (TextView) convertView
                    .findViewById(R.id.product_discount_txt_vw_1);
            convertView.setTag(_holder);
        }
        try {
            MantraItem product = data.get(position);

            _holder.productTitleView_left.setText(product.getItemTitle());
            // The prefix is joined to the item's formatted value, so a formatted "799" shows as
            // "Rs 799".
            _holder.productPriceView_left.setText("Rs "
                    + product.getFormattedDiscountedPrice());
            _holder.productListPrice_left.setText("Rs "
                    + product.getFormattedListPrice());
            // The cast drops the fraction, so 24.6 shows as "24% off".
            _holder.productDiscountView_left.setText(Integer.valueOf((int) product.getDiscountPercentage())
                    + "% off");

            // The row's image view is tagged with its current image URL, replaced on every bind.
            _holder.productImageView_left.setTag(product.getItemImage());
            com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                    .displayImage(product.getItemImage(),
                            _holder.productImageView_left, options,
                            animateFirstListener);

            // The struck-through list price and the discount label appear only when the list price
            // exceeds the discounted price, for example 1499 against 999. Otherwise both are
            // hidden. Both branches reset visibility and the strike flag because rows are
            // recycled.
            if (product.getListPrice() > product.getDiscountedPrice()) {
                _holder.productListPrice_left.setVisibility(View.VISIBLE);
                _holder.productDiscountView_left.setVisibility(View.VISIBLE);
                ProjectUtils.applyStrikeThruFlag(
                        _holder.productListPrice_left, true);
            } else {
                _holder.productListPrice_left.setVisibility(View.GONE);
                _holder.productDiscountView_left.setVisibility(View.GONE);
                ProjectUtils.applyStrikeThruFlag(
                        _holder.productListPrice_left, false);
            }

        } catch (Exception e) {
            // A failure while binding is logged, and the row is still returned with its previous
            // contents.
            SyvodorLog.e("Category List Adapter", "" + e);
        }

        return convertView;
    }

    public ArrayList<MantraItem> getData() {
        return data;
    }
}
