/*
 * Pages through product detail screens, one ProductDetailFragment per MantraItem, each given the
 * item's id, title and converted product in its arguments. The pager reports the page on screen
 * through setPrimaryItem, and the adapter keeps that fragment so onRequestUpdate can pass network
 * responses to it.
 */
package com.syvodor.ui.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.beldabex.network.Response;
import com.syvodor.model.MantraItem;
import com.syvodor.ui.fragments.ProductDetailFragment;
import com.syvodor.util.ProjectUtils;

import java.util.ArrayList;

public class OffersPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * Holds the page the pager last made primary, and stays null until one is shown.
	 */
	private ProductDetailFragment fragment;
	private ArrayList<MantraItem> products;
	private Context context;
	public OffersPagerAdapter(ArrayList<MantraItem> products,Context context,FragmentManager fm) {
		super(fm);
		this.products = products;
		this.context = context;
	}
	@Override
	public Fragment getItem(int position) {
		// The pager builds neighbouring pages too, so the page on screen is kept by setPrimaryItem
		// rather than here.
		ProductDetailFragment fragment = new ProductDetailFragment();
		MantraItem product = products.get(position);
		Bundle arg = new Bundle();
		arg.putCharSequence("product_id",product.getItemId());
		arg.putCharSequence("product_title",product.getItemTitle());
		// Converts a one-element sublist and takes its single result, so only the product at this
		// position is converted.
		arg.putSerializable("product", ProjectUtils.getMyntraToSyvodorProducts(new ArrayList<MantraItem>(products.subList(position, position + 1))).get(0));
		fragment.setArguments(arg);
		return fragment;
	}
	@Override
	public int getCount() {
		return products.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
		// With every page reported as changed, notifyDataSetChanged makes the pager rebuild all
		// its pages.
		return POSITION_NONE;
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// Refreshed every time the pager changes its primary page.
		fragment = (ProductDetailFragment) object;
	}

	/**
	 * Hands the response to the page on screen; with no page shown yet it is dropped.
	 */
	public void onRequestUpdate(Response response){
		if (fragment != null) {
			fragment.onRequestProcessed(response);
		}
	}
}
