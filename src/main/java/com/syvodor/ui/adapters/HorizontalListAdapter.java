/*
 * Binds products into a horizontal row layout showing an image, a title, the discounted price, the
 * list price and a discount label. It reuses SearchResultsAdapter2's ViewHolder, filling only its
 * _left fields, and that class's fade-in display listener. Images load through the Universal Image
 * Loader singleton with a fixed placeholder and memory plus disk caching. The list is held by
 * reference: updateData swaps it and refreshes, removeItem edits it in place, and getList and
 * getData expose the same instance.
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
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.imageloader.ImageLoader;
import com.syvodor.model.Product;
import com.syvodor.util.ProjectUtils;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;

public class HorizontalListAdapter extends BaseAdapter {
    private ArrayList<Product> data;
    private Context context;

    private DisplayImageOptions options;
    private SearchResultsAdapter2.AnimateFirstDisplayListener animateFirstListener;
    private ImageLoader mImageLoader = SyvodorApplication.getImageLoader();

    public HorizontalListAdapter(ArrayList<Product> list, Activity activity) {
        this.data = list;
        this.context = activity;

        // Loading, empty-URL and failed states share one placeholder, and caching in memory and on
        // disk avoids fetching again when rows scroll back into view.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_image)
                .showImageForEmptyUri(R.drawable.loading_image)
                .showImageOnFail(R.drawable.loading_image).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
        animateFirstListener = new SearchResultsAdapter2.AnimateFirstDisplayListener();
    }

    public ArrayList<Product> getList() {
        return data;
    }

    @Override
    public Product getItem(int position) {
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

    /**
     * This removes from the held list without calling notifyDataSetChanged, so the caller must
     * refresh the view afterwards for the row to disappear.
     */
    public void removeItem(Product product) {
        data.remove(product);
    }

    /**
     * Swaps the reference instead of copying, so the adapter and the caller then share newList.
     */
    public void updateData(ArrayList<Product> newList) {
        data = newList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder comes from the row's tag when the view is recycled. It is built and tagged
        // only when a new row is inflated.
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
            Product product = data.get(position);

            _holder.productTitleView_left.setText(product.getTitle());
            _holder.productPriceView_left.setText(product
                    .getFormattedDiscountedPrice());
            _holder.productListPrice_left.setText(product
                    .getFormattedListPrice());
            // The cast truncates the percentage, so 37.8 shows as "37% off" and 0.9 as "0% off".
            _holder.productDiscountView_left.setText(Integer.valueOf((int) product.getDiscountPercentage())
                    + "% off");

            // The image view is tagged with the URL it is showing, set again on every bind so
            // recycled rows do not keep an old URL.
            _holder.productImageView_left.setTag(product.getImgUrl());
            com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                    .displayImage(product.getImgUrl(),
                            _holder.productImageView_left, options,
                            animateFirstListener);

            // The list price and the discount label show only when the list price is above the
            // discounted one. For example, 999 against 799 shows both, with 999 struck through,
            // while equal prices hide them. Both branches set visibility and the strike flag
            // because a recycled row may still carry the other state.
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
            // Any binding exception is logged, and the row is returned with whatever it showed
            // before.
            SyvodorLog.e("Category List Adapter", "" + e);
        }

        return convertView;
    }

    public ArrayList<Product> getData() {
        return data;
    }
}
