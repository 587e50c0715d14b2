/*
 * Shows the dashboard as a ViewPager with a tab indicator; its adapter reports one page, a
 * HomeNewFragment. Back presses are decided by the adapter, which asks that home fragment whether
 * it can go back. Searches become a parameter map handed to the user action listener. refreshData
 * returns to the first page and sets the static refresh flags of the follows, loved-products and
 * collections fragments.
 */
package com.syvodor.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldabex.network.Response;
import com.viewpagerindicator.TabPageIndicator;
import com.syvodor.R;
import com.syvodor.constants.IAction;
import com.syvodor.listeners.IOnWishlistStatusListener;
import com.syvodor.listeners.ISearchActionListener;
import com.syvodor.model.Product;
import com.syvodor.util.FontLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class DashBoardFragment extends BaseFragment implements
		ISearchActionListener, IOnWishlistStatusListener {

	public static String TAG = "Dashboard";

	/**
	 * The {@link android.support.v4.view.PagerAdapter} that will provide
	 * fragments for each of the sections.
	 */
	SectionsPagerAdapter mSectionsPagerAdapter;

	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	ViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dashboard, container, false);
		// Create the adapter that will return a fragment for each section.
		mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
		// The adapter keeps the pager so that page 1 can build an UnAvailablityFragment around it.
		mSectionsPagerAdapter = new SectionsPagerAdapter(mViewPager);

		// Set up the ViewPager with the sections adapter.
		mViewPager.setAdapter(mSectionsPagerAdapter);
		TabPageIndicator titleIndicator = (TabPageIndicator) rootView
				.findViewById(R.id.indicator);
		// Tabs use the light Roboto typeface from FontLoader.
		titleIndicator.setTyface(FontLoader
				.getTypeface(FontLoader.TYPE_INDEX_ROBOTO_LIGHT));
		titleIndicator.setViewPager(mViewPager);
		mViewPager.setCurrentItem(0);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void populateViews(View root) {

	}

	@Override
	public boolean isDataExists() {
		return true;
	}

	@Override
	public void onRequestProcessed(Response response) {

	}

	/**
	 * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */

	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Last fragment built by getItem for positions 0, 2 or 3; canBack casts it to
		 * HomeNewFragment.
		 */
		Fragment fragment;
		ViewPager parrentPager;

		public SectionsPagerAdapter(ViewPager mViewPager) {
			// The child fragment manager makes the pages belong to this fragment rather than to
			// the activity.
			super(getChildFragmentManager());

			parrentPager = mViewPager;
		}

		@Override
		public Fragment getItem(int position) {

			// A position outside 0 to 3 gets a blank Fragment.
			if (fragment == null) {
				fragment = new Fragment();
			}
			switch (position) {
			case 0:
				fragment = new HomeNewFragment();
				break;
			case 1:
				return new UnAvailablityFragment(parrentPager);
			case 2:
				fragment = new HomeNewFragment();
				break;
			case 3:
				fragment = new HomeNewFragment();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Only one page is reported, so the pager only asks for position 0.
			return 1;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String shortTitle = null;
			switch (position) {
			case 0:
				shortTitle = getString(R.string.lbl_shop_online);
			

				break;
			case 1:
				shortTitle = getString(R.string.lbl_shop_nearby);
				break;
			case 2:
				shortTitle = getString(R.string.lbl_kids);
				break;
			case 3:
				shortTitle = getString(R.string.lbl_home);
				break;
			}

			return shortTitle;
		}

		public boolean canBack() {
			// On the first page the home fragment decides; on any other page, back is allowed.
			if (mViewPager.getCurrentItem() == 0 && fragment!=null) {
				return ((HomeNewFragment) fragment).canBack();
			}
			return true;
		}
	}

	@Override
	protected void toggleContentView(boolean isVisible) {

	}

	@Override
	public void performSearch(String searchTxt) {
		// search_criteria holds the typed text, while search_string and subtitle_text start as
		// empty lists.
		HashMap<String, Object> reqParams = new HashMap<String, Object>();

		reqParams.put("search_criteria", searchTxt);
		ArrayList<String> srchStrList = new ArrayList<String>();
		ArrayList<String> subHdrList = new ArrayList<String>();

		reqParams.put("search_string", srchStrList);
		reqParams.put("subtitle_text", subHdrList);
		mUserActionListener.performUserAction(
				IAction.PERFORM_SEARCH, null, reqParams);

	}

	@Override
	public void clearSearch() {
	}

	/**
	 * Rebuilds the pages, scrolls to the first one with animation, and sets the static
	 * REFRESH_DATA flags of three other fragments.
	 */
	public void refreshData() {
		mSectionsPagerAdapter.notifyDataSetChanged();
		 mViewPager.setCurrentItem(0, true);
		MyFollowsFragment.REFRESH_DATA = true;
		ProductILoveFragment.REFRESH_DATA = true;
		CollectionsFragment.REFRESH_DATA = true;
	}

	@Override
	public void refreshData(View root) {

	}

	@Override
	public void setInCollectionAddedSuccessfully(Product newProduct) {

	}

	@Override
	protected void requestData(int actionType, Object data) {
		super.requestData(actionType, data);
	}

	/**
	 * Back handling is delegated to the adapter.
	 */
	public boolean canBack() {
		return mSectionsPagerAdapter.canBack();
	}
}
