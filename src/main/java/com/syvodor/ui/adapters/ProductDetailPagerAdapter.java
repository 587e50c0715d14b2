/*
 * Pages through a list of products, one ProductDetailFragment per page. getItem builds a new
 * fragment with the product in its arguments and records it by position for onWhatsAppShare.
 * setPrimaryItem remembers the page on screen, and onRequestUpdate forwards network responses to
 * that page. Because getItemPosition always returns POSITION_NONE, the notifyDataSetChanged in
 * updateData makes the pager drop and rebuild every page from the new list.
 */
package com.syvodor.ui.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.beldabex.network.Response;
import com.syvodor.model.Product;
import com.syvodor.ui.fragments.ProductDetailFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductDetailPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Product> products;
    private ProductDetailFragment fragment;
    private HashMap<Integer, ProductDetailFragment> fragmentMap;
    
    private Context context;
    public ProductDetailPagerAdapter(ArrayList<Product> products,Context context, FragmentManager fm) {
        super(fm);
        this.products = products;
        fragmentMap = new HashMap<Integer, ProductDetailFragment>();
        fragmentMap.clear();
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager builds neighbouring pages too, so the page on screen, which onRequestUpdate
        // sends responses to, is kept by setPrimaryItem rather than here.
        ProductDetailFragment fragment = new ProductDetailFragment();
        
        // Building a page again for the same position replaces the earlier entry.
        fragmentMap.put(position, fragment);
        
        
        Product product = products.get(position);
        
        Bundle bundle = new Bundle();
        // The whole product goes in, and its id and title are also stored as separate entries.
        bundle.putSerializable("product", product);
        bundle.putCharSequence("product_id", product.getId());
        bundle.putCharSequence("product_title", product.getTitle());
        
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as gone after a data change, so getItem runs again with the current
        // list.
        return POSITION_NONE;
    }
    
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The page being shown is kept here so that later responses reach it.
        fragment = (ProductDetailFragment) object;
    }

    /**
     * Hands the response to the page on screen; with no page shown yet it is dropped.
     */
    public void onRequestUpdate(Response response) {
		if (fragment != null) {
			fragment.onRequestProcessed(response);
		}
	}
    
    public void onWhatsAppShare(int position){
    	
    	
    	
    	if(fragmentMap == null){
    		return;
    	}
    	
    	// The share runs only if a fragment was built for that position; otherwise the call does
    	// nothing.
    	if(fragmentMap.containsKey(position)){
    		fragmentMap.get(position).whatssAppShare();
    	}
    }
    
    public void updateData(ArrayList<Product> products) {
		this.products = products;
		notifyDataSetChanged();
	}

}
