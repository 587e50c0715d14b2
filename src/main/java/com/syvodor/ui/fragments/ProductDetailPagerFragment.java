/*
 * Swipeable product-detail pager. The product list and start position come from the fragment
 * arguments, and a ProductDetailPagerAdapter builds a page for each product through the child
 * fragment manager. A horizontal strip over the same list jumps the pager to a tapped item and
 * then hides itself. The public methods let pages move between items, show the current page's
 * loading view, and write changes such as a replacement, wish-list state or like count into
 * products at the current index before pushing the list to the adapter.
 */
package com.syvodor.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.beldabex.network.Response;
import com.syvodor.R;
import com.syvodor.model.Product;
import com.syvodor.ui.adapters.HorizontalListAdapter;
import com.syvodor.ui.adapters.ProductDetailPagerAdapter;
import com.syvodor.ui.widgets.HorizontalListView;
import com.syvodor.ui.widgets.MyViewPager;

import java.util.ArrayList;

public class ProductDetailPagerFragment extends BaseFragment {
	public static final String TAG="ProductDetailPager";
	private MyViewPager mViewPager;
	private ProductDetailPagerAdapter pagerAdapter;
	private ArrayList<Product> products;
	private int currentPosition;
	private ProductDetailFragment currentFragment;
	private TextView itemListShowHide;
	private HorizontalListView itemHorizontalList;
	private View itemHorizontalListContainer;
	private HorizontalListAdapter horizontalListAdapter;

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must hold a serializable "product_list"; a missing "current_position"
		// gives 0.
		products = (ArrayList<Product>) getArguments().getSerializable(
				"product_list");
		currentPosition = getArguments().getInt("current_position");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.product_detail_view_pager,
				container, false);
		mViewPager = (MyViewPager) view.findViewById(R.id.product_detail_pager);
		FragmentManager fm = getChildFragmentManager();
		fm.beginTransaction();

		itemListShowHide =  (TextView)view.findViewById(R.id.subheader_text_view);
		itemHorizontalList = (HorizontalListView) view
				.findViewById(R.id.list_product_best_seller);
		itemHorizontalListContainer=view.findViewById(R.id.ll_items_list_container);
		// The strip is built over the same products list as the pager, so a strip position is also
		// a pager index.
		horizontalListAdapter = new HorizontalListAdapter(products, getActivity());
		itemHorizontalList.setAdapter(horizontalListAdapter);
		itemHorizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				mViewPager.setCurrentItem(position);
				// Picking an item also collapses the strip.
				showHideListItems(false);				
			}
		});

		itemListShowHide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		
		mViewPager.setOffscreenPageLimit(0);
		// The adapter lives in a field, so a re-created view reuses it rather than building a new
		// one.
		if (pagerAdapter == null) {
			pagerAdapter = new ProductDetailPagerAdapter(products, getActivity(),getChildFragmentManager());
			mViewPager.setAdapter(pagerAdapter);
		} else {
			mViewPager.setAdapter(pagerAdapter);
		}
		// currentPosition is never updated on swipes, so a re-created view returns to the position
		// from the arguments.
		mViewPager.setCurrentItem(currentPosition);
		return view;
	}

	@Override
	public void onRequestProcessed(Response response) {

	}

	@Override
	protected void toggleContentView(boolean visible) {

	}

	@Override
	protected boolean isDataExists() {
		// Always false.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public void goNextItem() {
		// mViewPager is null until onCreateView has run.
		if (mViewPager != null) {

			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
		}
	}

	public void goPreviousItem() {
		if (mViewPager != null) {

			mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
		}
	}

	@Override
	protected void populateViews(View rootLayout) {
		
	}
	
	/**
	 * The current page's view is that of the adapter's fragment at the current item; the pager's
	 * children are not in item order.
	 */
	public void showHideChildProgressDialog(boolean show){
		if(show){
			((Fragment) pagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem())).getView().findViewById(R.id.interestial_view).setVisibility(View.VISIBLE);
		}
		else
		{
			((Fragment) pagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem())).getView().findViewById(R.id.interestial_view).setVisibility(View.GONE);
		}
		
	}
	
	public void showHideListItems(boolean isShow){
		if(isShow){
			itemHorizontalListContainer.setVisibility(View.VISIBLE);
			itemListShowHide.setText("Hide");
		}
		else
		{
			itemHorizontalListContainer.setVisibility(View.GONE);
			itemListShowHide.setText("More Products");
		}
	}
	
	public void updateData(Product product){
		
		// Removing then inserting at the same index replaces the product in place. For example, at
		// index 2 of 5 items the size stays 5 and the order is kept.
		products.remove(mViewPager.getCurrentItem());
		products.add(mViewPager.getCurrentItem(), product);
		pagerAdapter.updateData(products);
		
	}

	public boolean isFirstItem(Product product) {

		// Ids are compared case-insensitively; the list must not be empty.
		return product.getId().equalsIgnoreCase(products.get(0).getId());
	}
	
	public boolean isLastItem(Product product) {
		// The last index comes from the adapter's count. With 5 pages, the product is compared
		// with products.get(4).
		return product.getId().equalsIgnoreCase(products.get(pagerAdapter.getCount()-1).getId());
	}
	
	public void setInCollectionAddedSuccessfully(Product pData) {
		products.get(mViewPager.getCurrentItem()).setInWishList(true);
		// The count is stored as a string, so it is parsed, incremented and stored back; for
		// example, "7" becomes 8. A non-numeric count makes parseInt throw.
		products.get(mViewPager.getCurrentItem()).setTotalWishListCount(Integer.parseInt(products.get(mViewPager.getCurrentItem()).getTotalWishListCount())+1);
		pagerAdapter.updateData(products);

	}

	public void updateLikeCount(Product pData) {
		products.get(mViewPager.getCurrentItem()).setLiked(true);
		// The like count is copied from pData, not incremented here.
		products.get(mViewPager.getCurrentItem()).setTotalLikedCount(pData.getTotalLikedCount());
		pagerAdapter.updateData(products);
		
	}

	public void shareToWhatsApp() {
		// The adapter shares the product at the current pager index.
		pagerAdapter.onWhatsAppShare(mViewPager.getCurrentItem());
		
	}
	
}
