/*
 * Supplies the three pages of an account screen to a FragmentStatePagerAdapter. getItem builds a
 * fresh fragment for each position and getPageTitle returns the matching string resource, so both
 * switches must stay in step with the count of 3 from getCount.
 */
package com.syvodor.ui.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syvodor.R;
import com.syvodor.ui.fragments.GiftVouchersFragment;
import com.syvodor.ui.fragments.PurchasedCouponsFragment;
import com.syvodor.ui.fragments.UserProfileDetailFragment;

/**
 * Provides the appropriate {@link Fragment} for a view pager.
 */
public class UserAccountDetailsPagerAdapter extends FragmentStatePagerAdapter {
	private Context mContext;

	public UserAccountDetailsPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		mContext = context;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		Bundle bundle = null;
		// Positions 1 and 2 get page_no and page_size of -1 as arguments. Position 0, and any
		// position outside 0 to 2, gets a profile fragment with no arguments.
		switch (position) {
		case 0:
			fragment = new UserProfileDetailFragment();
			break;
		case 1:
			fragment = new GiftVouchersFragment();
			bundle = new Bundle();
			bundle.putInt("page_no", -1);
			bundle.putInt("page_size", -1);
			break;
		case 2:
			fragment = new PurchasedCouponsFragment();
			bundle = new Bundle();
			bundle.putInt("page_no", -1);
			bundle.putInt("page_size", -1);
			break;

		default:
			fragment = new UserProfileDetailFragment();
			break;
		}

		// Only the two paged fragments carry a bundle, so the profile fragment keeps whatever
		// default arguments it has.
		if(bundle!=null){
			fragment.setArguments(bundle);
		}

		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title = null;
		// A position outside 0 to 2 matches no case and returns a null title.
		switch (position) {
		case 0:
			title = mContext.getString(R.string.lbl_profile);
			break;
		case 1:
			title = mContext.getString(R.string.lbl_offers);
			break;
		case 2:
			title = mContext.getString(R.string.lbl_vouchers);
			break;
		}
		return title;
	}
}
